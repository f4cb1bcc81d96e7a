/*
 * Holds proxy settings (an enabled flag plus address, port, login and password strings) that are
 * read from XML, written back to XML and refreshed from the options dialog. When parsing,
 * fromElement builds a default instance and reads the flag from an attribute. consumeElement then
 * routes each known child tag to an Element2Field bound to a setter constant. writeXMLBodyOn
 * writes the same attribute and tags. update copies the dialog widgets into the fields and can
 * rewrite an ini file from them, restoring the earlier values if the file cannot be opened.
 */
package fr.lorlerex.nemo.config;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.input.AbstractModel;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.actions.OptionsDialog;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.eclipse.jface.dialogs.MessageDialog;
import org.xml.sax.Attributes;

public class Proxy extends AbstractModel {
    /**
     * Attributs
     */
    protected boolean use;

    protected String address;

    protected String port;

    protected String login;

    protected String password;

    /**
     * Constructor
     *
     */
    public Proxy() {
        super();
        _tagName = Intern.settings_proxy;
        initValues();
    }

    /**
     * Leaves the model as a disabled proxy with empty strings, so the getters return "" rather
     * than null after construction.
     */
    public void initValues() {
        use = false;
        address = "";
        port = "";
        login = "";
        password = "";
    }

    /**
     * Called when the parser meets the proxy element: builds a fresh default instance, applies the
     * element's attributes and returns it as the consumer for the children.
     */
    public static SAXConsumer fromElement(String a_URI, String a_LocalName,
            String a_QName, Attributes a_Attributes) {
        Proxy el = new Proxy();
        el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        return el;
    }

    /**
     * Only the Intern.proxy_use attribute is read. If it is absent, use stays false.
     */
    public void buildFromElement(String a_URI, String a_LocalName,
            String a_QName, Attributes a_Attributes) {
        String tmp;

        if ((tmp = a_Attributes.getValue(Intern.proxy_use)) != null)
            setUse(tmp);
    }

    /**
     * Each recognised child gets an Element2Field that pairs this object with that element's
     * setter constant. Unknown element names return null.
     */
    public SAXConsumer consumeElement(String a_URI, String a_LocalName,
            String a_QName, Attributes a_Attributes) {
        if (a_LocalName.equals(Intern.proxy_adr)) {
            Element2Field setter = new Element2Field(this,
                    Intern.proxy_adr_set);
            return setter;
        } else if (a_LocalName.equals(Intern.proxy_port)) {
            Element2Field setter = new Element2Field(this,
                    Intern.proxy_port_set);
            return setter;
        } else if (a_LocalName.equals(Intern.proxy_login)) {
            Element2Field setter = new Element2Field(this,
                    Intern.proxy_login_set);
            return setter;
        } else if (a_LocalName.equals(Intern.proxy_pass)) {
            Element2Field setter = new Element2Field(this,
                    Intern.proxy_pass_set);
            return setter;
        }
        return null;
    }

    public SAXConsumer handlePathElement(String path, String a_URI,
            String a_LocalName, String a_QName, Attributes a_Attributes) {
        return null;
    }

    /**
     * Uses the same attribute and tag constants that buildFromElement and consumeElement read, so
     * the output parses back into the same values.
     */
    public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
        a_Writer.putAttribute(Intern.proxy_use, isUse());
        a_Writer.putTag(Intern.proxy_adr, getAdress());
        a_Writer.putTag(Intern.proxy_port, getPort());
        a_Writer.putTag(Intern.proxy_login, getLogin());
        a_Writer.putTag(Intern.proxy_pass, getPassword());

        return;
    }

    public Object clone() throws CloneNotSupportedException {
        Proxy copy = null;
        copy = (Proxy) super.clone();

        return copy;
    }

    public void release() {
    }

    /**
     * The fields are overwritten from the widgets before the file is written, so these backups are
     * what the catch block restores.
     */
    public void update(boolean writeIni) {
        boolean bkUse = use;
        String bkAddress = address;
        String bkPort = port;
        String bkLogin = login;
        String bkPassword = password;
        // Reads static OptionsDialog widgets, so those controls must still exist (not disposed)
        // when this runs.
        use = OptionsDialog.useProxy.getSelection();
        address = OptionsDialog.textAdrProxy.getText();
        port = OptionsDialog.textPortProxy.getText();
        login = OptionsDialog.textLoginProxy.getText();
        password = OptionsDialog.textPassProxy.getText();

        if (writeIni) {
            PrintWriter outputFileWriter = null;

            try {
                // The file is truncated on open. With the proxy disabled, it ends up holding only
                // the start line.
                File file = new File(Intern.ini_name);
                outputFileWriter = new PrintWriter(
                        new BufferedWriter(new OutputStreamWriter(
                                new FileOutputStream(file), "ISO-8859-15")));
                outputFileWriter.println(Intern.ini_start);

                // Address and port lines are written whenever the proxy is on, even when empty.
                // Login and password are skipped if blank after trimming, e.g. a login of "  "
                // writes no line.
                if (this.use) {
                    outputFileWriter.println(Intern.ini_proxy_adr + address);
                    outputFileWriter.println(Intern.ini_proxy_port + port);
                    if (login != null && !login.trim().equals(""))
                        outputFileWriter.println(Intern.ini_proxy_login + login);
                    if (password != null && !password.trim().equals("")) {
                        outputFileWriter
                                .println(Intern.ini_proxy_pass + password);
                    }
                }

            } catch (IOException e) {
                // PrintWriter's println records errors instead of throwing, so only opening the
                // stream or resolving the charset leads here. The fields are rolled back and an
                // error dialog is shown.
                use = bkUse;
                address = bkAddress;
                port = bkPort;
                login = bkLogin;
                password = bkPassword;

                MessageDialog errDialog = new MessageDialog(
                        Utils.getMainShell(),
                        Messages.error_settings_proxy_title, null,
                        Messages.error_settings_proxy, MessageDialog.NONE,
                        new String[] { Messages.success }, 0);
                errDialog.open();
            } finally {
                // Closing flushes the buffered lines. The writer is null if the stream was never
                // created.
                if (outputFileWriter != null)
                    outputFileWriter.close();
            }
        }
    }

    /**
     * @return the address
     */
    public String getAdress() {
        return address;
    }

    /**
     * @param x
     *            the address to set
     */
    public void setAdress(String x) {
        address = x;
    }

    /**
     * @return the login
     */
    public String getLogin() {
        return login;
    }

    /**
     * @param x
     *            the login to set
     */
    public void setLogin(String x) {
        login = x;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param x
     *            the password to set
     */
    public void setPassword(String x) {
        password = x;
    }

    /**
     * @return the port
     */
    public String getPort() {
        return port;
    }

    /**
     * @param x
     *            the port to set
     */
    public void setPort(String x) {
        port = x;
    }

    /**
     * @return the use
     */
    public boolean isUse() {
        return use;
    }

    /**
     * @param x
     *            the use to set
     */
    public void setUse(String x) {
        use = Boolean.parseBoolean(x);
    }
}
