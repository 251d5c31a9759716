package com.landanex.arcard.stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Card-photo text recognition: runs the installed `tesseract` command on the uploaded picture and picks
 * the name, phone, e-mail, company and duty out of the text it prints.
 */
final class Ocr {

    static final class OcrException extends Exception {
        OcrException(String message) {
            super(message);
        }
    }

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern PHONE = Pattern.compile("(\\+?\\d[\\d\\s()-]{6,}\\d)");
    private static final Pattern COMPANY = Pattern.compile(
            "(?i)(有限公司|公司|集团|工作室|株式会社|\\b(inc|llc|ltd|co|corp|corporation|company|group|studio|gmbh|limited)\\b\\.?)");
    private static final Pattern DUTY = Pattern.compile(
            "(?i)(经理|总监|总裁|董事|主管|工程师|设计师|顾问|主任|\\b(manager|director|engineer|ceo|cto|cfo|founder|president|designer|consultant|officer|sales|developer)\\b)");
    private static final Pattern LABEL = Pattern.compile("(?i)^(tel|phone|mobile|mob|cell|fax|e-?mail|手机|电话|邮箱)\\s*[:：.]?\\s*");

    private Ocr() {
    }

    /** The recognised fields as the app's OCR model carries them. */
    static JsonObject recognise(byte[] image, String fileName) throws OcrException {
        String text = runTesseract(image, fileName);
        return parse(text);
    }

    static String runTesseract(byte[] image, String fileName) throws OcrException {
        String ext = ".png";
        if (fileName != null && fileName.lastIndexOf('.') > 0) {
            ext = fileName.substring(fileName.lastIndexOf('.'));
        }
        File tmp = null;
        File err = null;
        try {
            tmp = File.createTempFile("stub-ocr-", ext);
            err = File.createTempFile("stub-ocr-", ".log");
            Files.write(tmp.toPath(), image);
            ProcessBuilder pb = new ProcessBuilder("tesseract", tmp.getAbsolutePath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.to(err));
            // One thread: OpenMP's spinning threads make tesseract take many seconds on a busy machine.
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            Process p = pb.start();
            byte[] out = readAll(p.getInputStream());
            if (!p.waitFor(60, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new OcrException("Text recognition timed out");
            }
            if (p.exitValue() != 0) {
                String why = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8).trim();
                throw new OcrException("Text recognition failed (tesseract exit " + p.exitValue() + ")"
                        + (why.isEmpty() ? "" : ": " + why.split("\\r?\\n")[0]));
            }
            return new String(out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new OcrException("Text recognition is not available: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new OcrException("Text recognition was interrupted");
        } finally {
            if (tmp != null) {
                tmp.delete();
            }
            if (err != null) {
                err.delete();
            }
        }
    }

    static JsonObject parse(String text) throws OcrException {
        String email = "";
        String telephone = "";
        List<String> rest = new ArrayList<>();
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            Matcher em = EMAIL.matcher(line);
            if (em.find()) {
                if (email.isEmpty()) {
                    email = em.group();
                }
                line = (line.substring(0, em.start()) + line.substring(em.end())).trim();
            }
            Matcher pm = PHONE.matcher(line);
            if (pm.find() && pm.group(1).replaceAll("\\D", "").length() >= 7) {
                if (telephone.isEmpty()) {
                    telephone = pm.group(1).replaceAll("[\\s()-]", "");
                }
                line = (line.substring(0, pm.start()) + line.substring(pm.end())).trim();
            }
            line = LABEL.matcher(line).replaceFirst("").trim();
            if (line.replaceAll("[\\W_]", "").length() > 0) {
                rest.add(line);
            }
        }
        if (rest.isEmpty() && email.isEmpty() && telephone.isEmpty()) {
            throw new OcrException("No text was recognised on the picture");
        }
        String name = rest.isEmpty() ? "" : rest.remove(0);
        String companyName = "";
        String duty = "";
        for (int i = 0; i < rest.size(); i++) {
            if (COMPANY.matcher(rest.get(i)).find()) {
                companyName = rest.remove(i);
                break;
            }
        }
        for (int i = 0; i < rest.size(); i++) {
            if (DUTY.matcher(rest.get(i)).find()) {
                duty = rest.remove(i);
                break;
            }
        }
        if (companyName.isEmpty() && !rest.isEmpty()) {
            companyName = rest.remove(0);
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("telephone", telephone);
        o.addProperty("email", email);
        o.addProperty("companyName", companyName);
        o.addProperty("duty", duty);
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
