/*
 * Sends an HTML email over SMTP with JavaMail. sendEmail sets the SMTP host from the Optional or
 * falls back to a default, converts the recipients through getToAddresses, builds a MimeMessage
 * and passes it to Transport.send. Address and messaging failures are logged and rethrown as
 * RuntimeException.
 */
package com.elverel.test.libraries.utilities;

import java.util.List;
import java.util.Optional;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

public class EmailUtils {

    private static Logger s_logger = Logger.getLogger(EmailUtils.class);

    private static final String SMTP_HOST_KEY = "mail.smtp.host";
    private static final String DEFAULT_SMTP_HOST_VALUE = "mailhost.example";

    public static void sendEmail(Optional<String> smtpHost, String from, List<String> to, String subject, String bodyHtml) {

        Properties props = new Properties();
        // An empty Optional falls back to DEFAULT_SMTP_HOST_VALUE; the Optional itself must not be
        // null.
        props.put(SMTP_HOST_KEY, smtpHost.orElse(DEFAULT_SMTP_HOST_VALUE));
        Session session = Session.getDefaultInstance(props, null);

        Message msg = new MimeMessage(session);
        // Recipient strings that fail to parse are dropped at this step rather than failing the
        // send, so in the try block below only the from address can raise AddressException.
        Address[] toAddresses = getToAddresses(to);
        try {
            msg.setFrom(new InternetAddress(from));
            msg.setRecipients(Message.RecipientType.TO, toAddresses);
            msg.setSubject(subject);
            msg.setContent(bodyHtml, "text/html");
            Transport.send(msg);
        }
        catch (AddressException e) {
            s_logger.error(String.format("Failed to parse address. From: %s; To: %s", from, to.toString()), e);
            throw new RuntimeException("AddressException", e);
        }
        catch (MessagingException e) {
            s_logger.error("Unexpected MessagingException", e);
            throw new RuntimeException("MessagingException", e);
        }
    }

    /**
     * Maps each string to an InternetAddress, turns each parse failure into null with an error
     * log, filters the nulls out and collects the rest in input order. For example, three strings
     * with one unparsable give a two-element array, and if all three fail the array is empty.
     */
    private static Address[] getToAddresses(List<String> toAddresses) {
        return toAddresses
                .stream()
                .map(to -> {
                    try {
                        return new InternetAddress(to);
                    }
                    catch (AddressException e) {
                        s_logger.error("Failed to parse 'to' address: '" + to + "'");
                        return null;
                    }
                })
                .filter(addr -> addr != null)
                .toArray(size -> new Address[size]);
    }
}
