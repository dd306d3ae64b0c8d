// Stand-in for the maker's ln.xml library: only what lnswmgr_core calls.
package ln.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public final class XMLUtil {
    private XMLUtil() {
    }

    /** Parses the stream and returns its root element; closes the stream only when closeStream is true. */
    public static LNElement createXMLDocumentGetRoot(InputStream in, boolean closeStream) throws IOException {
        try {
            return new LNElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(in).getDocumentElement());
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        } finally {
            if (closeStream) {
                in.close();
            }
        }
    }

    /** The trimmed text of the first child element of that name, or null when there is none. */
    public static String getString(LNElement element, String childName) {
        LNElement child = element.getChild(childName);
        return child == null ? null : child.element.getTextContent().trim();
    }
}
