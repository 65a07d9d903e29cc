package com.velvatro.dotodo.testing;

import android.content.Context;
import android.support.v4.content.FileProvider;

import com.velvatro.dotodo.application.courier.network.reglogin.LoginTask;
import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.network.base.ServerSetting;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;
import com.velvatro.dotodo.essentials.userdna.UserCacher;
import com.velvatro.dotodo.stubserver.StubServer;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;

/** Starts the stub server on a free port with stubs/server/example-data.json, points the app at it, stops it after. */
public class StubServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Exception {
        // FileProvider (EasyImage's camera file) keeps the root dir of its first use; each test has a new data dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = StubServer.start(0, Paths.get("stubs/server/example-data.json"));
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    /** Logs in through LoginTask and keeps token and courier as the app does; ctx must be an Activity (the task shows a dialog). */
    public static Courier login(Context ctx, String facebookId) {
        Courier courier = new Courier();
        courier.facebookId = facebookId;
        Reply reply = new Reply();
        new LoginTask(ctx, (LoginTask.LoginListener) reply::set, courier).execute();
        reply.await();
        TokenCacher.saveToken(ctx, (Token) reply.get(2));
        UserCacher.saveUser(ctx, (Courier) reply.get(1));
        return reply.get(1);
    }
}
