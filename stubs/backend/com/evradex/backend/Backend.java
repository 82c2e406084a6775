// Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine.
// It decrypts the app's PostEntry payload (Cipher-Type 1) with the shared AES key, checks its
// HMAC-MD5 sign, and answers {"header":{"resultCode","resultDesc"},"body":...} from the data
// files of the folder it is given: ads.json (the ads whose fields match the request's
// parameters) and releases.json (the release record of the request's terminalType). It serves
// that folder's files/ too.
package com.evradex.backend;

import com.evradex.utils.HMacMD5;
import com.evradex.utils.encrypt.aes.AESKeys;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Backend {
    private final File mDataDir;

    public Backend(File dataDir) {
        mDataDir = dataDir;
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/omp/mt/appAdvertising/queryAdvertisingByParams", exchange -> api(exchange, true));
        server.createContext("/api/omp/mt/os/poly/appUpgrade/queryAppUpgradeVersion", exchange -> api(exchange, false));
        server.createContext("/files/", exchange -> {
            File file = new File(mDataDir, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private void api(HttpExchange exchange, boolean ads) throws IOException {
        JsonObject answer = new JsonObject();
        JsonObject header = new JsonObject();
        answer.add("header", header);
        try {
            JsonObject params = params(exchange);
            answer.add("body", ads ? matchingAds(params) : release(params));
            header.addProperty("resultCode", 0);
            header.addProperty("resultDesc", "成功");
        } catch (SecurityException e) {
            header.addProperty("resultCode", 401);
            header.addProperty("resultDesc", e.getMessage());
        } catch (Exception e) {
            header.addProperty("resultCode", 500);
            header.addProperty("resultDesc", String.valueOf(e.getMessage()));
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    // the request's body parameters; the request must carry a valid sign
    private JsonObject params(HttpExchange exchange) throws Exception {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESKeys.getKey().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AESKeys.getIv().getBytes(StandardCharsets.UTF_8)));
        JsonObject payload = JsonParser.parseString(new String(cipher.doFinal(Base64.getDecoder().decode(text)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject header = payload.getAsJsonObject("header");
        String body = payload.get("body").getAsString();
        String sign = HMacMD5.encode(body + header.get("timestamp").getAsString() + header.get("nonce").getAsString());
        if (!sign.equals(header.get("sign").getAsString())) {
            throw new SecurityException("签名错误");
        }
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private JsonArray matchingAds(JsonObject params) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement element : read("ads.json").getAsJsonArray()) {
            JsonObject ad = element.getAsJsonObject();
            boolean matches = true;
            for (Map.Entry<String, JsonElement> param : params.entrySet()) {
                String value = param.getValue().getAsString();
                matches &= value.isEmpty() || !ad.has(param.getKey()) || value.equals(ad.get(param.getKey()).getAsString());
            }
            if (matches) {
                result.add(ad);
            }
        }
        return result;
    }

    private JsonElement release(JsonObject params) throws IOException {
        JsonElement release = read("releases.json").getAsJsonObject().get(params.get("terminalType").getAsString());
        if (release == null) {
            throw new IllegalArgumentException("没有该终端的版本");
        }
        return release;
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
