package raldalor.zsmedia.com.raldalor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import raldalor.zsmedia.com.raldalor.application.MyApplication;
import raldalor.zsmedia.com.raldalor.beans.User;
import raldalor.zsmedia.com.raldalor.webservice.UserService;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Scanner;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the stand-in server of stubs/server (once per test JVM) and waits for
 * replies, which loopj and Volley post to the main looper.
 */
public final class Backend {
    private static Process server;

    private Backend() {
    }

    /** Starts stubs/server/server.py unless it already listens on port 80. */
    public static synchronized void start() {
        if (listening()) {
            return;
        }
        try {
            File stubs = new File(System.getProperty("stubs.dir", "stubs"));
            File log = new File(System.getProperty("stub.log", "target/stub-server.log"));
            log.getParentFile().mkdirs();
            server = new ProcessBuilder("python3", new File(stubs, "server/server.py").getPath())
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(log))
                    .start();
            Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
            long end = System.currentTimeMillis() + 15000;
            while (!listening()) {
                if (System.currentTimeMillis() > end || !server.isAlive()) {
                    throw new IllegalStateException("stub server did not start, see " + log);
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the server that start() launched, so that requests fail. */
    public static synchronized void stop() {
        if (server != null) {
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException ignored) {
            }
            server = null;
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Logs in on the server as the app does and stores the token and the user in MyApplication,
     * for tests of screens that need a logged-in user. Returns the reply's JSON.
     */
    public static JSONObject login(String userName, String password) {
        try {
            HttpURLConnection connection = (HttpURLConnection)
                    new URL("http://www.railapp.example/zggtslapp/user.ashx?action=login").openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("username=" + URLEncoder.encode(userName, "UTF-8") + "&password="
                        + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            JSONObject reply = JSONObject.parseObject(body);
            MyApplication.getInstance().setToken(reply.getString("token"));
            MyApplication.getInstance().setUser(new Gson().fromJson(reply.getString("info"), User.class));
            return reply;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers a new user with a random phone through the app's UserService, logs it in as
     * login() does and returns the phone.
     */
    public static String newUser(String password) {
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        Object[] reply = new Object[1];
        new UserService().UserRegister(phone, password, (id, objects) -> reply[0] = objects[0]);
        await(() -> reply[0] != null);
        if (!"1".equals(reply[0])) {
            throw new AssertionError("registration refused: " + reply[0]);
        }
        login(phone, password);
        return phone;
    }

    /** Runs the main looper until the condition holds; fails after 15 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
