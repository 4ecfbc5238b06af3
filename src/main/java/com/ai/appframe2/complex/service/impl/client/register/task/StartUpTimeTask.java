/*
 * Polls an HTTP endpoint on the given host and port from a Timer. Once the endpoint answers 200,
 * it registers the server through RegisterUtils and cancels the timer so that polling stops.
 */
package com.ai.appframe2.complex.service.impl.client.register.task;

import com.ai.appframe2.complex.service.impl.client.register.utils.RegisterUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StartUpTimeTask extends TimerTask {

    private static transient Log log = LogFactory.getLog(StartUpTimeTask.class);

    private Timer timer;

    private String host;

    private Integer port;

    public StartUpTimeTask(Timer timer, String host, Integer port) {
        this.timer = timer;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        // Exceptions from an unreachable server are logged and swallowed, leaving the timer to try
        // again on its next run; register is reached only after a healthy check.
        try {
            // 检查服务是否启动
            if (checkHealth()) {
                RegisterUtils.register(host, port);
                timer.cancel();
            }
        } catch (Exception e) {
            log.error(e);
        }
    }

    public boolean checkHealth() throws Exception {
        PostMethod postMethod = new PostMethod("http://" + host + ":" + port + "/version.txt");
        HttpClient httpClient = new HttpClient(new SimpleHttpConnectionManager(true));
        // Any status other than 200, such as 404 while the application is still deploying, counts
        // as not yet started.
        int statusCode = httpClient.executeMethod(postMethod);
        postMethod.releaseConnection();
        if (statusCode == 200) {
            return true;
        }

        return false;
    }
}
