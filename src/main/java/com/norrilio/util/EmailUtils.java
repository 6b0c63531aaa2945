/*
 * Sends a plain-text email with optional file attachments and reports the outcome as a Result. The
 * short overload fills in the built-in server, port and account and delegates to the full one. The
 * full one builds a session, assembles a multipart message with the text first and one part per
 * file, then connects and sends. Any failure is printed and becomes a failed Result, and the
 * transport is closed whenever one was obtained.
 */
package com.norrilio.util;

import com.norrilio.R;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;

import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class EmailUtils {
    /**
     * Passed to getTransport; "smtps" makes JavaMail use SSL from the start of the connection.
     */
    private final static String PROTOCOL = "smtps";
    private final static int PORT = 994;
    private final static String SERVER="smtp.ym.163.com";
    private final static String ACCOUNT = "service@mail.example";
    private final static String PASSWORD= "<PASSWORD>";

    /**
     * 发送邮件.
     * @param to 接收者
     * @param subject 主题
     * @param content 内容
     * @param files 文件列表
     * @return 结果
     */
    public static Result sendEmail(String to, String subject , String content , List<String> files){
        return sendEmail(SERVER,PORT,ACCOUNT,PASSWORD,to,subject,content,files);
    }

    /**
     * 发送邮件.
     * @param host 邮件服务器地址
     * @param port 端口
     * @param login 帐号
     * @param password 密码
     * @param to 收件人
     * @param subject 邮件标题
     * @param content 邮件内容
     * @param files 附件列表
     * @return 发送结果
     */
    public static Result sendEmail(String host, int port, String login, String password, String to, String subject , String content , List<String> files){
        // These properties configure the session, but the transport below still receives host,
        // port, login and password directly in connect.
        Properties props = new Properties();

        props.put("mail.debug", "false");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.user", login);
        props.put("mail.smtp.password", password);
        props.put("mail.smtp.auth", "true");

        Transport transport = null;
        try {
            // getDefaultInstance returns the process-wide default session. Once one exists, later
            // calls get it back without applying the props built here, so the explicit connect
            // arguments decide which server is used.
            Session session = Session.getDefaultInstance(props, null);
            MimeMessage message = new MimeMessage(session);
            message.setSentDate(new Date());
            // The login doubles as the sender address; if it does not parse as an address,
            // InternetAddress throws and a failed Result is returned.
            message.setFrom(new InternetAddress(login));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));

            // The subject is encoded as UTF-8 so non-ASCII text survives in the header.
            message.setSubject(subject, "UTF-8");

            MimeMultipart mp = new MimeMultipart();
            BodyPart mdp = new MimeBodyPart();

            mdp.setText(content);
            mp.addBodyPart(mdp);

            // A null or empty file list sends only the text part.
            if(!CheckUtils.isEmpty(files)){
                for(String file:files){
                    FileDataSource fds = new FileDataSource(file);
                    mdp = new MimeBodyPart();
                    mdp.setDataHandler(new DataHandler(fds));
                    // The attachment name is the file's base name, encoded for the header so
                    // non-ASCII names are kept. A file that cannot be read fails only when the
                    // message is written during send, which lands in the catch below.
                    mdp.setFileName(MimeUtility.encodeText(fds.getName(),"UTF-8",null));
                    mp.addBodyPart(mdp);
                }
            }

            message.setContent(mp);
            transport = session.getTransport(PROTOCOL);
            transport.connect(host, port, login, password);
            transport.sendMessage(message, message.getAllRecipients());
        } catch (Exception e) {
            e.printStackTrace();
            return ResultHelper.failed(R.string.failed);
        } finally {
            // Runs on both success and failure. Close errors are only printed and do not change
            // the returned Result.
            if (transport!=null) {
                try {
                    transport.close();
                } catch (MessagingException e) {
                    e.printStackTrace();
                }
            }
        }
        return ResultHelper.success(R.string.success);
    }
}
