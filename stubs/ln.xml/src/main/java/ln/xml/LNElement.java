// Stand-in for the maker's ln.xml library: only what lnswmgr_core calls.
package ln.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LNElement {
    final Element element;

    LNElement(Element element) {
        this.element = element;
    }

    /** The first child element with this tag name, or null. */
    public LNElement getChild(String name) {
        for (LNElement child : getChildren()) {
            if (child.element.getTagName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** All child elements, in document order. */
    public List<LNElement> getChildren() {
        List<LNElement> children = new ArrayList<>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                children.add(new LNElement((Element) node));
            }
        }
        return children;
    }
}
