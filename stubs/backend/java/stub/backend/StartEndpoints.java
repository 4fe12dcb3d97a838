/*
 * Stand-in for the platform backend's start-up services: the launch advertisements
 * (/api/advertise/list and their pictures), the web resources zip and the APK of each version.
 * The files are made on request from data.json and the folder stubs/backend/web/.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StartEndpoints {
    private static final String[] AD_FIELDS = {"id", "imageUuid", "innerPage", "outerUrl", "sortPosition", "title"};
    private static final String[] TEXT_FILES = {".html", ".htm", ".css", ".js", ".json", ".txt", ".svg"};

    public static void register(final BackendServer server) {
        server.endpoint("advertise/list", (exchange, params) -> advertiseList(server));
        server.files(name -> {
            synchronized (server) {
                return file(server, name);
            }
        });
    }

    /** The ads sorted by sortPosition, with the fields the app reads; outerUrl made absolute. */
    private static Object advertiseList(BackendServer server) {
        List<JSONObject> ads = ads(server);
        ads.sort(Comparator.comparingInt(ad -> ad.getIntValue("sortPosition")));
        JSONArray list = new JSONArray();
        for (JSONObject ad : ads) {
            JSONObject item = new JSONObject(true);
            for (String key : AD_FIELDS) {
                item.put(key, ad.get(key));
            }
            item.put("outerUrl", server.absolute(ad.getString("outerUrl")));
            list.add(item);
        }
        return list;
    }

    private static List<JSONObject> ads(BackendServer server) {
        List<JSONObject> ads = new ArrayList<>();
        JSONArray array = server.data().getJSONArray("advertises");
        for (int i = 0; array != null && i < array.size(); i++) {
            ads.add(array.getJSONObject(i));
        }
        return ads;
    }

    private static byte[] file(BackendServer server, String name) throws IOException {
        File web = server.folder("web");
        if (name.startsWith("web/")) {
            File page = new File(web, name.substring("web/".length()));
            boolean inside = page.getCanonicalPath().startsWith(web.getCanonicalPath() + File.separator);
            return inside && page.isFile() ? Files.readAllBytes(page.toPath()) : null;
        }
        JSONObject ad = BackendServer.find(server.data().getJSONArray("advertises"), "imageUuid", name);
        if (ad != null) {
            return picture(Color.decode(ad.getString("color")));
        }
        JSONArray versions = server.data().getJSONArray("versions");
        for (int i = 0; versions != null && i < versions.size(); i++) {
            JSONObject v = versions.getJSONObject(i);
            if (("/files/" + name).equals(v.getString("downloadUrl"))) {
                return apk(v);
            }
            for (String key : new String[]{"highestWebVersion", "minimumWebVersion"}) {
                JSONObject w = v.getJSONObject(key);
                if (w != null && name.equals("web-" + w.getString("versionName") + ".zip")) {
                    return webZip(web);
                }
            }
        }
        return null;
    }

    /** A 360x640 PNG of one colour. */
    private static byte[] picture(Color color) throws IOException {
        int[] pixels = new int[360 * 640];
        Arrays.fill(pixels, color.getRGB());
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 360, 640, pixels, 0, 360);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The text files of the web folder, zipped with paths relative to it. */
    private static byte[] webZip(File web) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addTexts(zip, web, "");
        }
        return bytes.toByteArray();
    }

    private static void addTexts(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addTexts(zip, f, prefix + f.getName() + "/");
            } else if (isText(f.getName())) {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static boolean isText(String name) {
        for (String end : TEXT_FILES) {
            if (name.toLowerCase().endsWith(end)) {
                return true;
            }
        }
        return false;
    }

    /** A small zip standing for the version's package: one text entry naming it. */
    private static byte[] apk(JSONObject version) throws IOException {
        String text = version.getString("upgradeTitle") + "\nversionName=" + version.getString("versionName")
                + "\nversionCode=" + version.getIntValue("versionCode") + "\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
