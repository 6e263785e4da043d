/*
 * Sends an HTML email with an optional file attachment over SSL SMTP, logging in with fixed
 * credentials that the class supplies by acting as its own Authenticator. The constructor
 * registers MIME content handlers in the default activation command map so message parts can be
 * written. Callers then set recipients, subject and body, and optionally the sender and
 * attachment, before calling send. send builds the session properties, checks that the required
 * fields are non-empty, and puts a text part plus the optional attachment part into a fresh
 * multipart. It then hands the message to Transport.
 */
package com.android.xks.util.mail;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Extending Authenticator lets send pass this object to Session.getInstance, which calls
 * getPasswordAuthentication when logging in.
 */
public final class MailSender extends Authenticator
{
    private String host = "smtp.126.com";
    
    /**
     * port and socketPort both target the SSL port; the socket factory properties in send make the
     * connection SSL from the start.
     */
    private String port = "465";
    
    private String socketPort = "465";
    
    private final String username = "mailuser";

    private final String password = "YOUR_PASSWORD";
    
    /**
     * send reads recipients.length, so this must be set before send is called.
     */
    private String[] recipients;
    
    private String fromAddress = "mailuser";

    private String subject = "";

    private String body = "";

    private boolean debug = false;

    private boolean auth = true;
    
    private File attachment;
    
    /**
     * Replaced with a new instance on every send, so parts never carry over from an earlier
     * message.
     */
    private Multipart multipart = new MimeMultipart();

    public MailSender()
    {
        //for handling attachments
        MailcapCommandMap mc = (MailcapCommandMap) CommandMap
            .getDefaultCommandMap();
        // Registers a handler class for each MIME type the parts use, so the activation framework
        // can find a writer for text, multipart and nested message content.
        mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
        mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
        // The default map is process-wide, so every later JavaMail use in the app sees these
        // handlers.
        CommandMap.setDefaultCommandMap(mc);
    }
    
    public void setAttachment(File file)
    {
        this.attachment = file;
    }
    
    public void setBody(String body)
    {
        this.body = body;
    }
    
    public void setRecipients(String[] to)
    {
        this.recipients = to;
    }
    
    //the main method to send mail.
    public boolean send() throws UnsupportedEncodingException, MessagingException
    {
        boolean isSuccess = false;
        Properties props = new Properties();

        props.put("mail.smtp.host", host);

        if (debug)
        {
            props.put("mail.debug", "true");
        }

        if (auth)
        {
            props.put("mail.smtp.auth", "true");
        }

        props.put("mail.smtp.port", port);
        props.put("mail.smtp.socketFactory.port", socketPort);
        // SSLSocketFactory with fallback false makes the connection SSL from the first byte, and
        // it fails rather than falling back to a plain socket.
        props.put("mail.smtp.socketFactory.class",
            "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");
        
        // Any empty required field returns false before any network work. subject and body start
        // empty, so both setters must be called first.
        if (username.equals("") || password.equals("")
                || recipients.length <= 0 || fromAddress.equals("")
                || subject.equals("") || body.equals("")) {
            return isSuccess;
        }
        
        //Create session.
        Session session = Session
            .getInstance(props, this);
        
        MimeMessage message = new MimeMessage(session);

        //Set from address.
        message.setFrom(new InternetAddress(fromAddress));

        //Set to address.
        InternetAddress[] addressTo = new InternetAddress[recipients.length];
        for (int i = 0; i < recipients.length; i++)
        {
            // A malformed entry makes InternetAddress throw AddressException, a
            // MessagingException, which propagates out of send.
            addressTo[i] = new InternetAddress(recipients[i]);
        }
        message.setRecipients(Message.RecipientType.TO, addressTo);

        //Set mail subject
        message.setSubject(subject);

        message.setSentDate(new Date());

        BodyPart imageBodyPart = null;
        // The attachment is added only if it names an existing regular file; otherwise the mail
        // goes out with just the text part and no error.
        if (null != attachment && attachment.exists() && attachment.isFile())
        {
            imageBodyPart = new MimeBodyPart();
            // Encodes the file name as GBK in Base64 (B) form so non-ASCII names survive in the
            // MIME header.
            imageBodyPart.setFileName(MimeUtility.encodeText(attachment.getName(), "GBK", "B"));  
            imageBodyPart.setDataHandler(new DataHandler(
                    new FileDataSource(attachment)));
        }
        
        MimeBodyPart textBodyPart = new MimeBodyPart();
        // The body is declared as GBK-encoded HTML.
        textBodyPart.setContent(body, "text/html;charset=gbk");
        
        // Create Multipart E-Mail.
        
        multipart = new MimeMultipart();
        multipart.addBodyPart(textBodyPart);
        if (null != imageBodyPart)
        {
            multipart.addBodyPart(imageBodyPart);
        }

        //set email body
        message.setContent(multipart);

        //Send mail.
        Transport.send(message);
        // Transport.send throws on failure, so reaching here means the server accepted the
        // message; false comes only from the field check above.
        isSuccess = true;
        return isSuccess;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication()
    {
        // JavaMail calls this during login because mail.smtp.auth is true, and it gets back the
        // fixed username and password fields.
        return new PasswordAuthentication(username, password);
    }
    
    public void setFrom(String from)
    {
        this.fromAddress = from;
    }
    
    public void setSubject(String subject)
    {
        this.subject = subject;
    }
}
