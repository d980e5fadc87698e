package com.evtetec.helpers;

import android.content.res.AssetManager;
import android.util.Log;
import android.webkit.WebView;

import com.evtetec.config.ThemeManager;
import com.evtetec.radiodisney_goo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Bidi;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class with utility functionality for constructing HTML web pages.
 */
public class WebHelper
{
    public static final String TAG = WebHelper.class.getName();

    /**
     * Reads in an HTML template from the assets folder.
     *
     * @param htmlFilename Name of the file to read in.
     * @return String containing HTML template.
     */
    private static String constructWebTemplate(String htmlFilename)
    {
        AssetManager am = App.get().getResources().getAssets();
        StringBuilder sb = new StringBuilder();

        // Lines are read without their terminators, so the template comes back as one line;
        // newlines inside the asset are lost.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(htmlFilename))))
        {
            while (true)
            {
                String line = br.readLine();

                if (line == null)
                    break;

                sb.append(line);
            }
        }
        catch (IOException e)
        {
            Log.e(TAG, "", e);
            // A read failure gives null rather than an empty string; the caller treats both as an
            // empty template.
            return null;
        }

        return sb.toString();
    }

    /**
     * Constructs the HTML Web Detail page using the default template.
     *
     * @param body Body of the content.
     * @return String containing HTML web page content.
     */
    public static String constructWebDetail(String body)
    {
        return constructWebDetail(body, "htmltemplates/web_detail.html");
    }

    /**
     * Constructs the HTML Web Detail page using the specified template.
     *
     * @param body         Body of the content.
     * @param htmlFilename Name of the file to read from.
     * @return String containing HTML web page content.
     */
    public static String constructWebDetail(String body, String htmlFilename)
    {
        String html;
        String template = constructWebTemplate(htmlFilename);
        // When the template is empty or unreadable the page is the empty string, and body is never
        // inspected.
        if (!Utils.isEmpty(template))
        {
            ThemeManager themes = ThemeManager.get();
            // The body goes in first, so placeholder names typed inside the body are replaced too.
            html = Strings.replaceValues(template, "$body$", body);
            html = Strings.replaceValues(html, "$textcolor$", GraphicsHelper.removeAlpha(themes.getColor(R.string.K_GLOBAL_TEXT_COLOR)));
            html = Strings.replaceValues(html, "$linkcolor$", GraphicsHelper.removeAlpha(themes.getColor(R.string.K_ALT_TEXT_COLOR)));
            html = Strings.replaceValues(html, "$width$", String.valueOf(Utils.getDeviceWidth()));

            // Plain text keeps its line breaks by turning every newline into a break tag. Since
            // the template has no newlines, only those from the body are affected.
            if( !isHtml(body) )
                html = html.replaceAll("\n","<br />");

            if(Utils.isNetworkUp())
            {
                // Only the first pass sets the display tokens. The later $imgdisplay$ pass finds
                // nothing left to replace.
                html = html.replace("$linkdisplay$", "").replace("$imgdisplay$", "display: block;");
            }
            else
            {
                html = html.replace("$linkdisplay$", "display: none;").replace("$imgdisplay$", "display: none;");
            }

            // Bidi needs a non-null body here; a null body fails on this line after the string
            // replacements.
            Bidi bidi = new Bidi(body, Bidi.DIRECTION_LEFT_TO_RIGHT);
            //If this is RTL, add the rtl class to the container
            if (!bidi.isLeftToRight())
            {
                // This only matches the exact text class="container" in the template; any other
                // attribute spelling gets no rtl class.
                html = Strings.replaceValues( html,"class=\"container\"", "class=\"container rtl\"");
            }

            if(Utils.isNetworkUp())
            {
                html = Strings.replaceValues(html, "$imgdisplay$", "display: block;");
            }
            else
            {
                html = Strings.replaceValues(html, "$imgdisplay$", "display: none;");
            }

        }
        else
        {
            html = "";
        }

        return html;
    }

    public static boolean isHtml(String text)
    {
        // (?s) lets the wildcards span newlines, so any text holding something like <tag> anywhere
        // counts as HTML. For example "a\n<b>x" matches, while "a < b" does not.
        String pattern = "(?s).*\\<[^>]+>.*";
        return text.matches(pattern);
    }

    /**
     * Loads the provided web content into the provided web view.  Resources specified in the
     * web content should be relative to the standard /assets/ folder.
     *
     * @param webView           WebView which will load the web content.
     * @param formattedContent  Content which is to be loaded.
     */
    public static void loadWebPage(WebView webView, String formattedContent)
    {
        loadWebPage(webView, formattedContent, "file:///android_asset/");
    }

    /**
     * Loads the provided web content into the provided web view.
     *
     * @param webView           WebView which will load the web content.
     * @param formattedContent  Content which is to be loaded.
     * @param baseUrl           BaseUrl which is used as the root for any relative references in the content.
     */
    public static void loadWebPage(WebView webView, String formattedContent, String baseUrl)
    {
        // Sanity check.
        if (webView == null)
            return;

        // Clear the cache before loading.
        webView.clearCache(true);

        // Load the web content.
        webView.loadDataWithBaseURL(baseUrl, formattedContent,"text/html", "UTF-8", null);
    }

    /**
     * Each quoted href value becomes a javascript void link; the rest of the tag is kept as is.
     */
    public static String disableLinks(String text)
    {
        String lText = text;

        try
        {
            String pattern = "href=(\"|')(.*?)(\"|')";
            lText = lText.replaceAll(pattern, "href=\"javascript:void();\"");
        }
        catch (Exception e)
        {
            Log.e(TAG, "", e);
        }

        return lText;
    }

    public static String linkLinks(String text)
    {
        String lText = text;

        try
        {
            Pattern p = Pattern.compile("(?<=\\b|\\s|\\A| |<b>)(?<!('|\")[>]?|http[s]?://)(http[s]?://|www[.])[-a-z0-9+&@#/%?=~_()|!:,.;]*[-a-z0-9+&@#/%!=~_()|]", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(lText);
            StringBuffer sb = new StringBuffer();

            while (m.find())
            {
                String urlStr = m.group();

                // ignore urls that are already links
                if (urlStr.indexOf("href") >= 0)
                    continue;

                // fix up urls wrapped in (), etc.
                if (urlStr.startsWith("(") && urlStr.endsWith(")"))
                    urlStr = urlStr.substring(1, urlStr.length() - 1);

                // fix up urls without "http(s)://"
                String newUrl = urlStr;
                if (!newUrl.toLowerCase().startsWith("http://") && !newUrl.toLowerCase().startsWith("https://") )
                    newUrl = "http://" + newUrl;

                // replace in text
                String link = Strings.formatString(urlStr, "<a href=\"%s\">%s</a>", newUrl, urlStr);
                m.appendReplacement(sb, Matcher.quoteReplacement(link));
            }
            m.appendTail(sb);
            lText = sb.toString();
        }
        catch (Exception e)
        {
            Log.e(TAG, "", e);
        }

        return lText;
    }
}
