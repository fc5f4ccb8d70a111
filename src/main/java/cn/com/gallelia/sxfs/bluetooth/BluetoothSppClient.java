/*
 * Runs one RFCOMM link to a device's serial port service. Receive is polled to append whatever
 * bytes have arrived into a shared text buffer, and ReceiveStopFlg drains one reply at a time from
 * it, while Send writes a command. createConn must succeed before reads or writes do anything, and
 * any read or write failure closes the link and clears the streams.
 */
package cn.com.gallelia.sxfs.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙串口客户端：与车载盒子串口服务(SPP)之间的一条 RFCOMM 连接。
 * Receive() 把已到达的字节收进缓冲区；ReceiveStopFlg() 取出缓冲区中到结束标志为止的一条回复(不含结束标志)。
 */
public class BluetoothSppClient {
    /**
     * 串口服务(Serial Port Profile)的标准 UUID
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private String mMac;
    /**
     * The socket and streams are replaced together and cleared together by closeConn.
     */
    private BluetoothSocket mSocket;
    private InputStream mInput;
    private OutputStream mOutput;
    private String msStopFlg = "\r\n";
    /**
     * Shared between the reading thread and whoever drains replies, so every access locks on it.
     */
    private final StringBuilder mBuffer = new StringBuilder();
    /**
     * 同一时刻只允许一个线程读取
     */
    private final CResourcePV mReadRes = new CResourcePV(1);

    public BluetoothSppClient(String mac) {
        mMac = mac;
    }

    /**
     * 建立连接，成功返回true
     */
    public boolean createConn() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(mMac);
            // connect blocks until the link is up or fails. Any exception falls through to
            // closeConn, so a half-built link never leaves stale streams behind.
            mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            mSocket.connect();
            mInput = mSocket.getInputStream();
            mOutput = mSocket.getOutputStream();
            return true;
        } catch (Exception e) {
            closeConn();
            return false;
        }
    }

    /**
     * 断开连接
     */
    public void closeConn() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
            }
        }
        mSocket = null;
        mInput = null;
        mOutput = null;
    }

    public boolean isConnect() {
        // A local copy, so a concurrent closeConn that nulls the field cannot cause a
        // NullPointerException between the check and the call.
        BluetoothSocket socket = mSocket;
        return socket != null && socket.isConnected();
    }

    public void setReceiveStopFlg(String sFlg) {
        msStopFlg = sFlg;
    }

    /**
     * 接收数据：读入已到达的字节；没有数据时稍等片刻后返回。读取出错时断开连接。
     */
    public void Receive() {
        InputStream input = mInput;
        // No read happens while a full reply is buffered, so callers must drain it with
        // ReceiveStopFlg or Receive stops pulling bytes.
        if (hasReply()) {
            return;
        }
        if (input == null || !mReadRes.seizeRes()) {
            pause();
            return;
        }
        try {
            // available() sizes the read so it takes only what has arrived and does not wait for
            // more.
            int iLen = input.available();
            if (iLen > 0) {
                byte[] buf = new byte[iLen];
                int iRead = input.read(buf, 0, iLen);
                if (iRead > 0) {
                    synchronized (mBuffer) {
                        mBuffer.append(new String(buf, 0, iRead, "UTF-8"));
                    }
                }
            } else {
                pause();
            }
        } catch (IOException e) {
            closeConn();
        } finally {
            // Released in finally so an IOException cannot leave the read slot held.
            mReadRes.revert();
        }
    }

    private void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    private boolean hasReply() {
        synchronized (mBuffer) {
            return mBuffer.indexOf(msStopFlg) >= 0;
        }
    }

    /**
     * 取出一条以结束标志结尾的回复(不含结束标志)；还没有完整回复时返回空串
     */
    public String ReceiveStopFlg() {
        synchronized (mBuffer) {
            // For example, with buffer "OK\r\nAB" and flag "\r\n": iEnd is 2, the method returns
            // "OK" and deletes 4 chars, leaving "AB".
            int iEnd = mBuffer.indexOf(msStopFlg);
            if (iEnd < 0) {
                return "";
            }
            String sRcv = mBuffer.substring(0, iEnd);
            mBuffer.delete(0, iEnd + msStopFlg.length());
            return sRcv;
        }
    }

    /**
     * 发送指令
     */
    public void Send(String sData) {
        // Does nothing when not connected, and a write error closes the link; in neither case is
        // the caller told.
        OutputStream output = mOutput;
        if (output == null) {
            return;
        }
        try {
            output.write(sData.getBytes("UTF-8"));
            output.flush();
        } catch (IOException e) {
            closeConn();
        }
    }
}
