/*
 * Keeps a count of available resources under this object's lock. seizeRes takes one only while the
 * count is positive, revert gives one back, and isExist returns true only when the count is zero.
 */
package cn.com.gallelia.sxfs.bluetooth;

/**
 *资源访问信号管理类
 *
 */
public final class CResourcePV
{
	private int iCount = 0;
	
	public 	 CResourcePV(int iResourceCount)
	{
		iCount = iResourceCount;
	}

	public boolean isExist()
	{
		synchronized (this)	{
			return (iCount == 0);
		}
	}
	
	public boolean seizeRes()
	{
		synchronized (this)	{
			if (iCount > 0) {
				iCount --;
				return true;
			}
			return false;
		}
	}
	
	public void 	revert()
	{
		synchronized (this)	{
		iCount ++;
		}
	}
}
