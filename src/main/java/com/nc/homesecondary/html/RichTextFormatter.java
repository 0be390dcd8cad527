package com.nc.homesecondary.html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the rich text of an article or lesson into a page for a WebView.
 */
public class RichTextFormatter {

    private static final Pattern RELATIVE_IMAGE = Pattern.compile("(<img[^>]*?\\ssrc\\s*=\\s*[\"'])(?!https?:|data:)/?([^\"']*)", Pattern.CASE_INSENSITIVE);

    /**
     * A whole HTML page around the content: images fit the screen width and image paths without a
     * host are read from imageBase. Plain text keeps its line breaks.
     */
    public static String buildHtmlWithImageBase(String content, String imageBase) {
        String body;
        if (content.contains("<")) {
            String base = imageBase.endsWith("/") ? imageBase : imageBase + "/";
            Matcher m = RELATIVE_IMAGE.matcher(content);
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + base + m.group(2)));
            }
            m.appendTail(out);
            body = out.toString();
        } else {
            body = content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\n", "<br/>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>body{margin:12px;color:#333;font-size:16px;line-height:1.6;word-wrap:break-word}"
                + "img{max-width:100%;height:auto}</style></head><body>"
                + body
                + "</body></html>";
    }
}
