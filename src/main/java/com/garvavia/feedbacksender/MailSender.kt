package com.garvavia.feedbacksender

import java.io.File
import java.util.Properties
import javax.mail.Authenticator
import javax.mail.Message
import javax.mail.PasswordAuthentication
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart

/**
 * Mails feedback over SMTP with JavaMail. The server, account and recipient are read from
 * mail.properties beside this class.
 */
class MailSender {

    private val settings = Properties().apply {
        MailSender::class.java.getResourceAsStream("mail.properties")!!.use { load(it) }
    }

    /**
     * Sends body as HTML, with the file at attachmentPath attached when it is not null. Throws
     * when the mail cannot be sent.
     */
    fun sendMail(subject: String, body: String, attachmentPath: String?) {
        val account = settings.getProperty("account")
        val session = Session.getInstance(settings, object : Authenticator() {
            override fun getPasswordAuthentication() =
                PasswordAuthentication(account, settings.getProperty("password"))
        })
        val content = MimeMultipart()
        content.addBodyPart(MimeBodyPart().apply { setContent(body, "text/html; charset=utf-8") })
        if (attachmentPath != null) {
            content.addBodyPart(MimeBodyPart().apply { attachFile(File(attachmentPath)) })
        }
        val message = MimeMessage(session)
        message.setFrom(InternetAddress(account))
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(settings.getProperty("recipient")))
        message.setSubject(subject, "UTF-8")
        message.setContent(content)
        Transport.send(message)
    }
}
