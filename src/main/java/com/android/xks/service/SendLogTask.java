/*
 * Mails a given log file as an attachment from a background thread. The file is deleted only after
 * a send that reports success, and the task returns null.
 */
package com.android.xks.service;

import android.os.AsyncTask;

import com.android.xks.util.mail.MailSender;

import java.io.File;

final class SendLogTask extends AsyncTask {
    final SendingLocationService service;
    private File file;

    public SendLogTask(SendingLocationService service, File file) {
        super();
        this.service = service;
        this.file = file;
    }

    /**
     * Any exception, such as a failed send, is printed and swallowed. The file is then kept and
     * the caller sees no error.
     */
    private String sendLog() {
        try {
            MailSender mailSender = new MailSender();
            mailSender.setSubject("android device");
            mailSender.setBody("service.example location Log");
            mailSender.setFrom("sender@mail.example");
            // 附件为日志文件
            mailSender.setAttachment(file);
            mailSender.setRecipients(new String[]{"recipient@mail.example"});
            // The file is deleted only after a successful send, so the day's log is mailed once.
            if (mailSender.send()) {
                file.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // 发送日志邮件
        return sendLog();
    }

}
