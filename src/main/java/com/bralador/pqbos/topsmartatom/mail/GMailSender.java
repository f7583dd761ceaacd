/*
 * Sends email over SMTP with JavaMail from a plain list of string arguments. SendMail parses those
 * arguments into a MailInfo, resolves any attachment path against the project name, and hands the
 * result to either the STARTTLS or the SSL service. The service builds a Session with its own
 * inline authenticator and sends one message per receiver through the static builders sendEmail,
 * sendAttachmentEmail or sendImageEmail. Each builder reports its outcome through
 * sendToastErrorMsg. Toasts and storage checks all depend on the shared static
 * CFuncServer.s_Context, and setProjectName has to be called before SendMail for relative
 * attachment paths to resolve.
 */
package com.bralador.pqbos.topsmartatom.mail;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Instances mainly carry the project name used by SendMail; the two sending services build
 * sessions with anonymous authenticators from MailInfo rather than using this object as the
 * authenticator.
 */
public class GMailSender extends Authenticator {
    private String mailhost = "smtp.gmail.com";
    private String user;
    private String password;
    private Session session;
    private String m_strIDDomain = "";
    /**
     * Passed to FileLib.getRealFilepath in SendMail, so it must be set before sending a mail with
     * an attachment path.
     */
    private String projectName = "";

    public GMailSender(String user, String password, String mailhost) {

    }

    public Session getSession(){
        return this.session;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // Answers with the user and password fields, which are only consulted if a Session is
        // created with this instance as its authenticator.
        return new PasswordAuthentication(user, password);
    }

    /**
     * Builds and sends one message to a single receiver: plain UTF-8 text when FilePath is empty,
     * otherwise a multipart with a text part followed by a file part. It returns true only after
     * Transport.send completes, and every exception is caught, toasted and turned into false.
     */
    public static boolean sendEmail(Session sendSession, String strReceiveMail, String strSubject, String strBody, MailInfo mailInfo) {
        try {
            MimeMessage message = new MimeMessage(sendSession);
            message.addHeader("Content-type", "text/HTML; charset=UTF-8");
            message.addHeader("format", "flowed");
            message.addHeader("Content-Transfer-Encoding", "8bit");

            message.setFrom(new InternetAddress(mailInfo.SendMail, mailInfo.SendName));
            // Replies go back to the sender address; the false flag makes parsing non-strict, so a
            // malformed address is less likely to throw here.
            message.setReplyTo(InternetAddress.parse(mailInfo.SendMail, false));
            message.setSubject(strSubject, "UTF-8");

            if(StringLib.isEmpty(mailInfo.FilePath)) {
                message.setText(strBody, "UTF-8");
            }
            else{
                // Create body part
                MimeBodyPart bodyPart = new MimeBodyPart();
                bodyPart.setText(strBody, "UTF-8");

                // Create attachment part
                MimeBodyPart attachmentPart = new MimeBodyPart();
                // FileDataSource does not open the file at this point; its bytes are read when the
                // message is written out during sending.
                FileDataSource source = new FileDataSource(mailInfo.FilePath);
                attachmentPart.setDataHandler(new DataHandler(source));
                // The attachment is named after the last path segment of FilePath.
                attachmentPart.setFileName(source.getName());

                // Combine both parts
                Multipart multipart = new MimeMultipart();
                multipart.addBodyPart(bodyPart);
                multipart.addBodyPart(attachmentPart);

                message.setContent(multipart);
            }

            // Recipients are set after the content; the services pass one address per call, though
            // parse would also accept a comma-separated list.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(strReceiveMail, false));
            Transport.send(message);
            // A null argument selects the success toast.
            sendToastErrorMsg(null); // 성공 Toast

            return true;
        } catch (Exception e) {
            sendToastErrorMsg(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Always sends a two-part multipart, with text (no charset given) followed by the file named
     * by FilePath, so FilePath must be non-empty. Only MessagingException and
     * UnsupportedEncodingException are caught here; any other exception escapes to the calling
     * service's catch, which returns false without a toast.
     */
    public static boolean sendAttachmentEmail(Session sendSession, String strReceiveMail, String strSubject, String strBody, MailInfo mailInfo) {
        try {
            // 메일 구성 요소 설정
            MimeMessage message = new MimeMessage(sendSession);
            message.addHeader("Content-type", "text/HTML; charset=UTF-8");
            message.addHeader("format", "flowed");
            message.addHeader("Content-Transfer-Encoding", "8bit");

            message.setFrom(new InternetAddress(mailInfo.SendMail, mailInfo.SendName));
            message.setReplyTo(InternetAddress.parse(mailInfo.SendMail, false));
            message.setSubject(strSubject, "UTF-8");
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(strReceiveMail, false));

            // 메시지 본문 생성
            Multipart multipart = new MimeMultipart();
            BodyPart messageBodyPart = new MimeBodyPart();
            // Unlike sendEmail, no charset is passed, so JavaMail picks one from the text content.
            messageBodyPart.setText(strBody);
            multipart.addBodyPart(messageBodyPart);

            // 첨부파일 생성
            BodyPart attachmentBodyPart = new MimeBodyPart();
            FileDataSource source = new FileDataSource(mailInfo.FilePath);
            attachmentBodyPart.setDataHandler(new DataHandler(source));
            attachmentBodyPart.setFileName(new File(mailInfo.FilePath).getName());
            multipart.addBodyPart(attachmentBodyPart);

            // 최종적으로 메시지 설정
            message.setContent(multipart);

            // 메일 전송
            Transport.send(message);
            sendToastErrorMsg(null);

            return true;
        } catch (MessagingException | UnsupportedEncodingException e) {
            sendToastErrorMsg(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends a three-part multipart: the body text, the file tagged with a Content-ID, and a fixed
     * HTML part that shows that file inline through a cid reference. Exception handling matches
     * sendAttachmentEmail.
     */
    public static boolean sendImageEmail(Session sendSession, String strReceiveMail, String strSubject, String strBody, MailInfo mailInfo) {
        try {
            // 메일 구성 요소 설정
            MimeMessage message = new MimeMessage(sendSession);
            message.addHeader("Content-type", "text/HTML; charset=UTF-8");
            message.addHeader("format", "flowed");
            message.addHeader("Content-Transfer-Encoding", "8bit");

            message.setFrom(new InternetAddress(mailInfo.SendMail, mailInfo.SendName));
            message.setReplyTo(InternetAddress.parse(mailInfo.SendMail, false));
            message.setSubject(strSubject, "UTF-8");
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(strReceiveMail, false));

            // 메시지 본문 생성
            Multipart multipart = new MimeMultipart();

            // 메시지 본문 텍스트
            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setText(strBody);
            multipart.addBodyPart(messageBodyPart);

            // 이미지 첨부파일 생성
            BodyPart attachmentBodyPart = new MimeBodyPart();
            FileDataSource source = new FileDataSource(mailInfo.FilePath);
            attachmentBodyPart.setDataHandler(new DataHandler(source));
            attachmentBodyPart.setFileName(new File(mailInfo.FilePath).getName());
            // The literal image_id must stay identical to the cid in htmlText below, or the HTML
            // part will not find the image.
            attachmentBodyPart.setHeader("Content-ID", "image_id");  // 이미지에 ID 설정 (HTML에서 이미지를 참조할 ID)
            multipart.addBodyPart(attachmentBodyPart);

            // 최종적으로 HTML 본문에서 이미지 표시를 위해 <img> 태그를 사용
            BodyPart htmlPart = new MimeBodyPart();
            // The HTML part is fixed text and does not include strBody, which travels only in the
            // first part.
            String htmlText = "<h1>Attached Image</h1><img src='cid:image_id'>";
            htmlPart.setContent(htmlText, "text/html");
            multipart.addBodyPart(htmlPart);

            // 최종적으로 메시지 설정
            message.setContent(multipart);

            // 메일 전송
            Transport.send(message);
            sendToastErrorMsg(null);

            return true;
        } catch (MessagingException | UnsupportedEncodingException e) {
            sendToastErrorMsg(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Holds the values that SendMail parses and the services read. MailServer is the host only,
     * and SendPW feeds the inline authenticators. ReceiveAddreList decides how many messages are
     * sent, and an empty FilePath means no attachment.
     */
    public static class MailInfo
    {
        public String MailServer = "";
        public String MailPort = "";
        public String SendMail = "";
        public String SendPW = "";

        // 메일 제목
        public String Subject = "";
        // 메일 본문
        public String Body = "";
        // 첨부파일 경로
        public String FilePath = "";
        // 보내는 사람 명
        public String SendName = "";

        public ArrayList<String> ReceiveAddreList = new ArrayList<String>();
        public ArrayList<String> strReceiveNameList = new ArrayList<String>();
    }

    /**
     * Argument order is: 0 server with optional ":port", 1 sender address, 2 password, 3
     * comma-separated receivers, 4 subject, 5 body, then optional 6 file path, 7 sender name, 8
     * comma-separated receiver names and 9 auth mode. With fewer than six arguments it returns
     * false before sending anything.
     */
    public boolean SendMail(String... _Args)
    {
        if(_Args.length < 6)
            return false;

        String strMailServer = "";
        // The split uses the last colon; for example "smtp.example.com:465" gives host
        // "smtp.example.com" and port "465", while a value with no colon keeps the whole string as
        // host and falls back to port "587".
        if(_Args[0].indexOf(':') == -1)
            strMailServer = _Args[0];
        else
            strMailServer = _Args[0].substring(0, _Args[0].lastIndexOf(':'));

        String strMailPort = "";
        if (_Args[0].lastIndexOf(':')  == -1)
            strMailPort = "587";
        else
            strMailPort = _Args[0].substring(_Args[0].lastIndexOf(':') + 1);

        String strSendMail = _Args[1];
        String strSendPW = _Args[2];
        String strReceiveList = _Args[3];
        String m_strAuth = "";
        String[] m_strReceiveArr = strReceiveList.replace(" ", "").split(",");

        String strSubject = _Args[4];
        String strBody = _Args[5];
        String strFilePath = "";
        if(_Args.length < 7)
            strFilePath = "";
        else
            strFilePath = _Args[6];
        String strSendName = "";
        if(_Args.length < 8)
            strSendName = "";
        else
            strSendName = _Args[7];
        String[] m_strNameArr = null;
        if(_Args.length < 9)
            m_strNameArr = null;
        else
        {
            // Names get the same treatment as the receivers, so counts are compared after space
            // removal.
            m_strNameArr = _Args[8].replace(" ", "").split(",");
        }

        if(_Args.length < 10)
            m_strAuth = "";
        else
            m_strAuth = _Args[9];

        // 받는 사람 이름 개수와 받는 메일주소 개수가 다르면 중단
        if(m_strNameArr != null){
            // For example, two addresses and one name produce a toast on the activity context and
            // a false return, before any session is built.
            if(m_strNameArr.length != m_strReceiveArr.length){
                Toast.makeText(ContextApplication.getInstance().getActivityContext(), "받는 메일주소와 이름의 갯수가 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        MailInfo mailinfo = new MailInfo();
        mailinfo.MailServer = strMailServer;
        mailinfo.MailPort = strMailPort;
        mailinfo.SendMail = strSendMail;
        mailinfo.SendPW = strSendPW;
        mailinfo.Subject = strSubject;
        mailinfo.Body = strBody;

        if(!StringLib.isEmpty(strFilePath)) {
            // The path is only resolved when non-empty; otherwise FilePath keeps its default empty
            // string.
            mailinfo.FilePath = FileLib.getRealFilepath(strFilePath, this.projectName);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 분리된 저장영역이면
            File file = new File(mailinfo.FilePath);
            // On Android 10 and later, a file in scoped storage for which no DocumentFile can be
            // obtained aborts the whole call with false and no toast.
            if(FileLib.isScopedStorage(CFuncServer.s_Context, file)) {
                if(FileLib.getDocumentFile(CFuncServer.s_Context, file, true) == null)
                    return false;
            }
        }

        mailinfo.SendName = strSendName;
        mailinfo.ReceiveAddreList = new ArrayList<String>(Arrays.asList(m_strReceiveArr));
        if(m_strNameArr != null){
            mailinfo.strReceiveNameList = new ArrayList<String>(Arrays.asList(m_strNameArr));
        }

        // The SSL service is chosen when the auth argument equals "SSL" in any case, or when the
        // lower-cased host contains any of three provider substrings. Every other combination goes
        // to STARTTLS. Neither service reads MailPort, because each one sets its own port.
        if(!m_strAuth.equalsIgnoreCase("SSL") && !mailinfo.MailServer.toLowerCase(Locale.ROOT).contains("daum") && !(mailinfo.MailServer.toLowerCase(Locale.ROOT)).contains("kakao") && !mailinfo.MailServer.toLowerCase(Locale.ROOT).contains("hiworks"))
        {
            SendTLSMailService sendSSLMailService = new SendTLSMailService();
            return sendSSLMailService.SendMail(mailinfo);
        }
        else
        {
            SendSSLMailService sendSSLMailService = new SendSSLMailService();
            return sendSSLMailService.SendMail(mailinfo);
        }
    }

    /**
     * Connects on port 587 with STARTTLS and authentication, then sends through sendEmail, which
     * decides between plain and attachment form itself.
     */
    public class SendTLSMailService
    {
        public boolean SendMail(MailInfo _mailinfo)
        {
            boolean _bResult = true;
            try
            {
                final String fromEmail = _mailinfo.SendMail;
                final String password = _mailinfo.SendPW;

                // Properties 설정
                Properties props = new Properties();
                props.put("mail.smtp.host", _mailinfo.MailServer);
                props.put("mail.smtp.port", "587");
                props.put("mail.smtp.auth", "true");
                props.put("mail.smtp.starttls.enable", "true");

                // Session.getInstance creates a new session on each call, and the anonymous
                // authenticator captures the sender and password from MailInfo.
                Session session = Session.getInstance(props,
                        new javax.mail.Authenticator() {
                            protected PasswordAuthentication getPasswordAuthentication() {
                                return new PasswordAuthentication(fromEmail, password);
                            }
                        });

                String[] _Receivers = _mailinfo.ReceiveAddreList.toArray(new String[_mailinfo.ReceiveAddreList.size()]);

                for (String _Receiver : _Receivers) {
                    // The result is overwritten on each pass, so the returned value reflects only
                    // the last receiver, and each receiver gets its own toast.
                    _bResult = sendEmail(session, _Receiver, _mailinfo.Subject, _mailinfo.Body, _mailinfo);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                _bResult = false;
            }
            return _bResult;
        }
    }

    /**
     * Uses implicit SSL on port 465 through the socket-factory properties, and picks the builder
     * per receiver from the attachment's kind.
     */
    public class SendSSLMailService
    {
        public boolean SendMail(MailInfo _mailinfo)
        {
            boolean _bResult = true;
            try
            {
                final String fromEmail = _mailinfo.SendMail;
                final String password = _mailinfo.SendPW;

                Properties props = new Properties();
                props.put("mail.smtp.host", _mailinfo.MailServer);
                props.put("mail.smtp.socketFactory.port", "465");
                props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                props.put("mail.smtp.auth", "true");
                props.put("mail.smtp.port", "465");

                Session session = Session.getInstance(props,
                        new javax.mail.Authenticator() {
                            protected PasswordAuthentication getPasswordAuthentication() {
                                return new PasswordAuthentication(fromEmail, password);
                            }
                        });

                // to 보낼 곳 Ex) 자기 자신한테 보내기, 여러명한테 보내기
                String[] _Receivers = _mailinfo.ReceiveAddreList.toArray(new String[_mailinfo.ReceiveAddreList.size()]);

                for (String _Receiver : _Receivers) {
                    // With no attachment it falls back to sendEmail's plain-text branch.
                    if(StringLib.isEmpty(_mailinfo.FilePath)) {
                        _bResult = sendEmail(session, _Receiver, _mailinfo.Subject, _mailinfo.Body, _mailinfo);
                    }
                    else{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // 분리된 저장영역이면
                            File file = new File(_mailinfo.FilePath);
                            if(FileLib.isScopedStorage(CFuncServer.s_Context, file)) {
                                // If no DocumentFile is available, nothing is sent to this
                                // receiver and _bResult keeps its previous value, which is true on
                                // the first pass.
                                if(FileLib.getDocumentFile(CFuncServer.s_Context, file, true) != null) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // Only the image header is read; outWidth and outHeight stay
                                    // -1 when the file cannot be decoded as an image, and that
                                    // sends it as an ordinary attachment.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(_mailinfo.FilePath, options);
                                    if (options.outWidth != -1 && options.outHeight != -1) {
                                        // 이미지 파일에 대한 처리
                                        _bResult = sendImageEmail(session, _Receiver, _mailinfo.Subject, _mailinfo.Body, _mailinfo);
                                    } else {
                                        // 일반 파일에 대한 처리
                                        _bResult = sendAttachmentEmail(session, _Receiver, _mailinfo.Subject, _mailinfo.Body, _mailinfo);
                                    }
                                }
                            }
                            else{
                                // On Android 10 and later, files outside scoped storage use the
                                // same image test with no DocumentFile check.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(_mailinfo.FilePath, options);
                                if (options.outWidth != -1 && options.outHeight != -1) {
                                    // 이미지 파일에 대한 처리
                                    _bResult = sendImageEmail(session, _Receiver, _mailinfo.Subject, _mailinfo.Body, _mailinfo);
                                } else {
                                    // 일반 파일에 대한 처리
                                    _bResult = sendAttachmentEmail(session, _Receiver, _mailinfo.Subject, _mailinfo.Body, _mailinfo);
                                }
                            }
                        }
                        else {
                            // Before Android 10 the image test runs directly on the path.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(_mailinfo.FilePath, options);
                            if (options.outWidth != -1 && options.outHeight != -1) {
                                // 이미지 파일에 대한 처리
                                _bResult = sendImageEmail(session, _Receiver, _mailinfo.Subject, _mailinfo.Body, _mailinfo);
                            } else {
                                // 일반 파일에 대한 처리
                                _bResult = sendAttachmentEmail(session, _Receiver, _mailinfo.Subject, _mailinfo.Body, _mailinfo);
                            }
                        }
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                _bResult = false;
            }
            return _bResult;
        }
    }
    //이메일 보내기시 에러가 발생한 경우. 각종 팝업창 안내 문구
    public static void sendToastErrorMsg(Exception ex) {
        // English and Japanese locales use string resources, while every other locale shows the
        // Korean literal. Exceptions other than the two handled types show no toast at all.
        if(ex == null) { // 예외가 발생하지 않는 경우는 성공
            if(LocaleManager.getInstance().isEnglish() || LocaleManager.getInstance().isJapaness()) {
                Toast.makeText(CFuncServer.s_Context, CFuncServer.s_Context.getText(R.string.msg_messageatom_3), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(CFuncServer.s_Context, "메일 전송을 성공했습니다.", Toast.LENGTH_SHORT).show();
            }
        }
        else if(ex instanceof AuthenticationFailedException) { // 발신자의 보안 문제로 인하여 메일 전송 실패되는 경우
            if(LocaleManager.getInstance().isEnglish() || LocaleManager.getInstance().isJapaness()) {
                Toast.makeText(CFuncServer.s_Context, CFuncServer.s_Context.getText(R.string.msg_cfuncserver_14), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(CFuncServer.s_Context, "메일 전송 실패!\n 아이디와 비밀번호를 확인하거나, 각 메일서버에 설정된 2단계 인증을 해제해주세요.", Toast.LENGTH_SHORT).show();
            }
        }
        else if(ex instanceof FileNotFoundException) { // 파일이 존재하지 않을 경우
            if(LocaleManager.getInstance().isEnglish() || LocaleManager.getInstance().isJapaness()) {
                Toast.makeText(CFuncServer.s_Context, CFuncServer.s_Context.getText(R.string.msg_cfuncserver_21), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(CFuncServer.s_Context, "메일 전송 실패!\n 파일을 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
