/*
 * A transparent Swing panel that paints a single ImageIcon, either stretched to the panel or at
 * its natural size. The icon is supplied directly, or fetched by setImageURL using a commons
 * HttpClient that is built on first use and configured from NetGlance.prefs on each call.
 * Redirects are followed by recursive calls. The panel also acts as its own retry handler for
 * those requests.
 */
package com.solvero.netglance;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class PicturePanel
    extends JPanel
        implements HttpMethodRetryHandler {

    /**
     * Null until an image is set; paint skips drawing while it is null, but getImage and
     * getImageIconSize need it set.
     */
    protected ImageIcon backgroundImage = null;
    protected boolean autoScaleImage = true;
    private HttpClient client;

    public PicturePanel() {
        super();
        // Non-opaque, so super.paint does not fill a background over the drawn image.
        setOpaque(false);
        client = null;
    }

    public void setImage(Image i) {
        backgroundImage = new ImageIcon(i);
    }

    public Image getImage() {
        return backgroundImage.getImage();
    }

    public void setImageURL(URL u)
        throws IOException, UnsupportedContentException {

        // One HttpClient is reused for every call, so credentials persist between fetches. The
        // proxy is set, or cleared, from the preferences on each call.
        if(client == null) {
            client = new HttpClient();
        }

        if (NetGlance.prefs.useProxy())
            client.getHostConfiguration().setProxy(NetGlance.prefs.getProxyHost(), NetGlance.prefs.getProxyPort());
        else
            client.getHostConfiguration().setProxyHost(null);

        HttpMethod get = new GetMethod(u.toString());

        // A fresh parameter set per request registers this panel as the retry handler; makeLenient
        // relaxes protocol parsing strictness.
        HttpMethodParams params = new HttpMethodParams();
        params.setParameter(HttpMethodParams.RETRY_HANDLER, this);
        params.makeLenient();
        get.setParams(params);

        // The credentials are filed under the proxy host for any port, with the local host name as
        // the workstation. The else branch clears only the entry for the current proxy host.
        if(NetGlance.prefs.authenticateProxy()) {
            get.setDoAuthentication(true);
            NTCredentials creds = new NTCredentials(NetGlance.prefs.getProxyUser(),
                                                    NetGlance.prefs.getProxyPassword(),
                                                    NetGlance.HOSTNAME,
                                                    NetGlance.prefs.getProxyUserNTDomain());
            client.getState().setProxyCredentials(new AuthScope(NetGlance.prefs.getProxyHost(), AuthScope.ANY_PORT), creds);
        } else {
            if(client.getState().getProxyCredentials(new AuthScope(NetGlance.prefs.getProxyHost(), AuthScope.ANY_PORT)) != null) {
                client.getState().setProxyCredentials(new AuthScope(NetGlance.prefs.getProxyHost(), AuthScope.ANY_PORT), null);
            }
        }

        try {
            int s = client.executeMethod(get);

            // ImageIcon decodes the bytes synchronously, so anything other than COMPLETE means the
            // body was not a usable image (for example an HTML page returned with a 200).
            // backgroundImage is already replaced when this throws.
            if(s >= 200 && s < 300) {

                byte[] b = get.getResponseBody();
                backgroundImage = new ImageIcon(b);
                if(backgroundImage.getImageLoadStatus() != MediaTracker.COMPLETE) {
                    throw new UnsupportedContentException(u,
                            "setImageURL: image load failed: " + backgroundImage.getImageLoadStatus());
                }

            } else if(s == HttpURLConnection.HTTP_PROXY_AUTH) {

                throw new IOException("setImageURL: proxy authentication required: " + s);

            } else if(s == HttpURLConnection.HTTP_MOVED_PERM
                    ||s == HttpURLConnection.HTTP_MOVED_TEMP
                    ||s == HttpURLConnection.HTTP_SEE_OTHER
                    ||s==HttpStatus.SC_TEMPORARY_REDIRECT) {

                // For 301, 302, 303 and 307, the request is repeated on the Location URL. Each hop
                // reapplies the proxy settings, and releases its own connection in its own
                // finally.
                Header l = get.getResponseHeader("location");
                String lv = l.getValue(); //get a new URL from the location header and redirect
                setImageURL(new URL(lv));

            } else {
                throw new IOException ("setImageURL: status code = " + s);
            }

        } catch(HttpException e) {
            // Protocol errors are rethrown as IOException, so callers handle a single failure
            // type.
            System.out.println("setImageURL rethrowing: " + e);
            throw new IOException("setImageURL: " + e.getMessage());
        } finally {
            // Runs on every path, including redirects and throws, handing the connection back to
            // the client.
            get.releaseConnection();
        }
    }

    /**
     * A failed attempt is retried while the count is below 5, whatever the exception. After the
     * fifth failure it returns false and the IOException propagates, so there are at most five
     * attempts.
     */
    public boolean retryMethod(final HttpMethod m, final IOException ex, int executionCount) {
        if(executionCount < 5) {
            return true;
        } else
            return false;
    }

    public void flushImage() {
        if(backgroundImage != null)
            backgroundImage.getImage().flush();
    }

    public void setImageIcon(ImageIcon img) {
        backgroundImage = img;
    }

    public ImageIcon getImageIcon() {
        return backgroundImage;
    }

    public Dimension getImageIconSize() {
        return new Dimension(backgroundImage.getIconWidth(), backgroundImage.getIconHeight());
    }

    public void setAutoScaleImage(boolean scale) {
        autoScaleImage = scale;
    }

    public boolean getAutoScaleImage() {
        return autoScaleImage;
    }

    /**
     * With autoScale, a 440x297 image in a 300x300 panel is stretched to 300x300 without keeping
     * its aspect ratio; otherwise it is drawn at 440x297 and clipped. super.paint then draws the
     * children over it.
     */
    public void paint(Graphics g) {
        if(backgroundImage != null) {
            Dimension dim;
            if(autoScaleImage)
                dim = getSize();
            else
                dim = getImageIconSize();

            g.drawImage(backgroundImage.getImage(), 0, 0, dim.width, dim.height, this);
        }
        super.paint(g);
    }

}
