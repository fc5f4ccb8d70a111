/*
 * Server stand-in routes of the member area: register, login, verification codes, profile, passwords, identity
 * and licence review, uploads (kept in memory and served back from this server), placeholder pictures.
 * Passwords: register, login, reset and change send AES(MD5(password)) under the keys written in the app; they are
 * brought to the MD5 form here to keep and compare.
 */
package standin;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.reply;

public class MemberRoutes {
    /** The AES keys written in LoginActivity and in ForgetPwdActivity2/FixPasswordActivity. */
    static final String[] KEYS = {"YOUR_AES_KEY_16B", "YOUR_16_BYTE_KEY"};

    static void register(StandInServer s) {
        s.on("/app/member/sendVerificationCode.do", r -> {
            String phone = r.get("mobilePhone");
            if (phone.length() != 11) {
                return fail(0, "手机号格式不正确");
            }
            boolean known = byPhone(r.st, phone) != null;
            if ("2".equals(r.get("type")) && !known) {
                return fail(0, "该手机号未注册");
            }
            if ("1".equals(r.get("type")) && known) {
                return fail(0, "该手机号已注册");
            }
            // The six-digit code (100000 to 999999) is not sent to the phone: the reply carries it
            // back in its data, and it is kept in memory until register or reset removes it.
            String code = String.valueOf(100000 + r.st.random.nextInt(900000));
            r.st.smsCodes.put(phone, code);
            return reply(1, "验证码已发送", code);
        });
        s.on("/app/member/register.do", r -> {
            String phone = r.get("mobilePhone");
            if (phone.length() != 11 || md5Form(r.get("password")).isEmpty()) {
                return fail(0, "手机号或密码不能为空");
            }
            if (byPhone(r.st, phone) != null) {
                return fail(0, "该手机号已注册");
            }
            String code = r.st.smsCodes.get(phone);
            if (code != null && !code.equals(r.get("veCode"))) {
                return fail(0, "验证码错误");
            }
            JsonObject m = new JsonObject();
            m.addProperty("memberNo", r.st.next("M"));
            m.addProperty("mobilePhone", phone);
            m.addProperty("memberNick", "用户" + phone.substring(7));
            m.addProperty("memberName", "");
            m.addProperty("idCard", "");
            m.addProperty("memberPhotoUrl", "");
            m.addProperty("censorStatus", 0);
            m.addProperty("cencorMemo", "");
            m.addProperty("depositStatus", 0);
            m.addProperty("depositAmount", 0.0);
            m.addProperty("userIllegal", "1");
            m.addProperty("memberBalance", 0.0);
            m.addProperty("memberPoint", 0);
            m.addProperty("invitationCode", r.get("invitationCode"));
            m.addProperty("pwdMd5", md5Form(r.get("password")));
            r.st.members.put(m.get("memberNo").getAsString(), m);
            r.st.smsCodes.remove(phone);
            return reply(1, "注册成功", pub(r.st, m, issue(r.st, m)));
        });
        s.on("/app/member/login.do", r -> {
            JsonObject m = byPhone(r.st, r.get("mobilePhone"));
            if (m == null) {
                return fail(0, "该手机号未注册");
            }
            if (!State.str(m, "pwdMd5").equals(md5Form(r.get("password")))) {
                return fail(0, "密码错误");
            }
            return reply(1, "登录成功", pub(r.st, m, issue(r.st, m)));
        });
        s.on("/app/member/personalCenter.do", r -> {
            JsonObject m = r.member();
            return m == null ? fail(0, "会员不存在") : ok(pub(r.st, m, r.headers.get("token")));
        });
        s.on("/app/member/getStatus.do", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            return ok(State.pick(m, "censorStatus", "depositStatus", "userIllegal"));
        });
        s.on("/app/member/updatePassword.do", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            if (!State.str(m, "pwdMd5").equals(md5Form(r.get("password")))) {
                return fail(-1, "原密码错误");
            }
            String n = md5Form(r.get("passwordNew"));
            if (n.isEmpty() || !n.equals(md5Form(r.get("passwordNews")))) {
                return fail(-1, "两次密码输入不一致");
            }
            m.addProperty("pwdMd5", n);
            revoke(r.st, m);
            return done("密码修改成功 请重新登录");
        });
        s.on("/app/member/forgetPassword.do", r -> {
            String phone = r.get("mobilePhone");
            JsonObject m = byPhone(r.st, phone);
            if (m == null) {
                return fail(0, "该手机号未注册");
            }
            String code = r.st.smsCodes.get(phone);
            if (code == null || !code.equals(r.get("veCode"))) {
                return fail(0, "验证码错误");
            }
            if (md5Form(r.get("password")).isEmpty()) {
                return fail(0, "密码格式不正确");
            }
            m.addProperty("pwdMd5", md5Form(r.get("password")));
            r.st.smsCodes.remove(phone);
            revoke(r.st, m);
            return done("密码修改成功");
        });
        s.on("/app/member/updateNickname.do", r -> {
            JsonObject m = r.member();
            String nick = r.get("nickName").trim();
            if (m == null || nick.isEmpty()) {
                return fail(0, "昵称不能为空");
            }
            m.addProperty("memberNick", nick);
            return done("修改成功");
        });
        s.on("/app/member/uploadHeadPhoto.do", r -> {
            JsonObject m = r.member();
            if (m == null || r.get("memberPhotoUrl").isEmpty()) {
                return fail(0, "上传失败");
            }
            m.addProperty("memberPhotoUrl", r.get("memberPhotoUrl"));
            return done("头像修改成功");
        });
        s.on("/app/member/searchMemberCensor.do", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            return ok(State.pick(m, "censorStatus", "cencorMemo", "memberName", "idCard",
                    "driverLicensePhotoUrl1", "idCardPhotoUrl"));
        });
        s.on("/app/member/validationIdCard.do", r -> {
            String id = r.get("idCardNo").trim().toUpperCase();
            if (!validId(id)) {
                return done("身份证号码不正确");
            }
            JsonObject me = r.member();
            for (JsonObject m : r.st.members.values()) {
                if (m != me && id.equalsIgnoreCase(State.str(m, "idCard"))) {
                    return done("该身份证已被其他账号认证");
                }
            }
            return fail(0, "身份证验证通过");
        });
        s.on("/app/member/authenticationMember.do", r -> {
            String id = r.get("idCard").trim();
            if (!validId(id.toUpperCase()) || r.get("memberName").trim().isEmpty()) {
                return done("实名认证失败");
            }
            return fail(0, "实名认证成功");
        });
        s.on("/app/member/uploadDrivingLicense.do", r -> {
            JsonObject m = r.member();
            if (m == null || r.get("pathUrl1").isEmpty()) {
                return fail(0, "上传失败");
            }
            m.addProperty("driverLicensePhotoUrl1", r.get("pathUrl1"));
            if (!r.get("pathUrl2").isEmpty()) {
                m.addProperty("idCardPhotoUrl", r.get("pathUrl2"));
            }
            return done("上传成功");
        });
        s.on("/app/member/uploadLicenseAndUrl.do", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return fail(0, "会员不存在");
            }
            if (!validId(r.get("idCard").trim().toUpperCase()) || r.get("memberName").trim().isEmpty()) {
                return fail(0, "身份信息不完整");
            }
            m.addProperty("idCard", r.get("idCard").trim().toUpperCase());
            m.addProperty("memberName", r.get("memberName").trim());
            m.addProperty("licenseId", r.get("licenseId"));
            if (!r.get("pathUrl1").isEmpty()) {
                m.addProperty("driverLicensePhotoUrl1", r.get("pathUrl1"));
            }
            if (!r.get("pathUrl2").isEmpty()) {
                m.addProperty("idCardPhotoUrl", r.get("pathUrl2"));
            }
            m.addProperty("censorStatus", 2);
            m.addProperty("cencorMemo", "");
            return done("提交成功 请等待审核");
        });
        s.on("/upload/uploadFileNew.do", r -> {
            byte[] file = filePart(r);
            if (file == null || file.length == 0) {
                return fail(0, "没有收到文件");
            }
            String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
            // Uploads live only in the in-memory file map under a random name, so they are lost
            // when the server stops, and any bytes are kept as a .jpg.
            r.st.files.put(name, file);
            return reply(1, "上传成功", r.base + "/upload/files/" + name);
        });
        s.prefix("/upload/files/", MemberRoutes::file);
        s.prefix("/img/", MemberRoutes::file);
    }

    /** Serves an uploaded file or a placeholder picture (called for paths under /upload/files/ and /img/). */
    static Object file(StandInServer.Req r) throws Exception {
        if (r.path.startsWith("/upload/files/")) {
            byte[] b = r.st.files.get(r.path.substring("/upload/files/".length()));
            return b == null ? fail(404, "文件不存在") : r.raw("image/jpeg", b);
        }
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        // Pictures under /img/ are never stored files: each one is a 160x100 PNG of one colour,
        // with a hue taken from the file name's hash.
        BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
        g.fillRect(0, 0, 160, 100);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return r.raw("image/png", bos.toByteArray());
    }

    static JsonObject byPhone(State st, String phone) {
        for (JsonObject m : st.members.values()) {
            if (State.str(m, "mobilePhone").equals(phone)) {
                return m;
            }
        }
        return null;
    }

    /** Issues a new token for the member; the member's earlier tokens stop working. */
    static String issue(State st, JsonObject m) {
        revoke(st, m);
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, State.str(m, "memberNo"));
        return token;
    }

    static void revoke(State st, JsonObject m) {
        st.tokens.values().removeIf(no -> no.equals(State.str(m, "memberNo")));
    }

    /** The member as PersonalCenterBean reads it. */
    static JsonObject pub(State st, JsonObject m, String token) {
        JsonObject c = m.deepCopy();
        c.remove("pwdMd5");
        c.addProperty("levelName", WalletRoutes.level(st, (int) State.num(m, "memberPoint"))[0]);
        if (token != null && st.tokens.containsKey(token)) {
            c.addProperty("token", token);
        }
        return c;
    }

    /** A password as the app sends it, AES(MD5(password)) under one of its keys, in its MD5 form; "" when none fits. */
    static String md5Form(String sent) {
        for (String key : KEYS) {
            String plain = aesDecrypt(sent, key);
            if (plain != null && plain.matches("[0-9a-fA-F]{32}")) {
                return plain.toLowerCase();
            }
        }
        return "";
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** As AESCipher encrypts: AES/CBC/PKCS5Padding, the 16-byte key also the IV, Base64 text; null when it doesn't fit. */
    static String aesDecrypt(String text, String key) {
        try {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** An 18-character resident ID with a right check digit. */
    static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** The bytes of the first file part of a multipart body, or the whole body when it is not multipart. */
    static byte[] filePart(StandInServer.Req r) {
        String ct = r.contentType == null ? "" : r.contentType;
        int bi = ct.indexOf("boundary=");
        if (!ct.startsWith("multipart/") || bi < 0) {
            return r.body;
        }
        byte[] boundary = ("--" + ct.substring(bi + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String b = new String(boundary, StandardCharsets.ISO_8859_1);
        byte[] found = null;
        for (String part : body.split(java.util.regex.Pattern.quote(b))) {
            int he = part.indexOf("\r\n\r\n");
            if (he < 0) {
                continue;
            }
            String head = part.substring(0, he);
            String content = part.substring(he + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            if (head.contains("filename=") && found == null) {
                found = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (!head.contains("filename=")) {
                int ni = head.indexOf("name=\"");
                if (ni >= 0) {
                    String name = head.substring(ni + 6, head.indexOf('"', ni + 6));
                    r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        return found;
    }
}
