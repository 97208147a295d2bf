/*
 * Holds one node of a parsed document tree: a text node (type 1), which prints its text, or an
 * element whose tag name WbxmlTables looks up by tagId. Attributes are kept in a hashtable and
 * children in an array. toString renders the node and its whole subtree as XML text with one tag
 * per line.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class XmlNode {
    private Hashtable attributes = new Hashtable();
    /**
     * These flags are set outside putAttribute and addChild. toString checks only the flags, so
     * attributes or children added without setting them are left out.
     */
    boolean hasAttributes = false;
    boolean hasChildren = false;
    private XmlNode[] children = null;
    int tagId = -1;
    private int type = 2;
    String text = "text";

    public XmlNode(int type) {
        this.type = type;
    }

    /**
     * Null keys or values are skipped, since Hashtable rejects null.
     */
    final void putAttribute(String key, String value) {
        if (key != null && value != null) {
            this.attributes.put(key, value);
        }
    }

    /**
     * The array grows by one on each add, copying the existing children, so children keep the
     * order they were added in.
     */
    final void addChild(XmlNode node) {
        if (node != null) {
            if (this.children == null) {
                this.children = new XmlNode[1];
                this.children[0] = node;
            } else {
                XmlNode[] newChildren = new XmlNode[this.children.length + 1];
                System.arraycopy(this.children, 0, newChildren, 0, this.children.length);
                newChildren[newChildren.length - 1] = node;
                this.children = newChildren;
            }

        }
    }

    public final String toString() {
        String newLine = "\n";
        if (this.type == 1) {
            return this.text + newLine;
        } else {
            String buffer = "";
            buffer = buffer + "<" + WbxmlTables.tagName(this.tagId);
            String item;
            if (!this.hasAttributes && !this.hasChildren) {
                item = buffer + "/>" + newLine;
            } else {
                if (this.hasAttributes) {
                    // Hashtable key order is unspecified, so attributes can come out in a
                    // different order from the one they were added in.
                    Enumeration enumeration = this.attributes.keys();

                    while (enumeration.hasMoreElements()) {
                        String key = (String) enumeration.nextElement();
                        buffer = buffer + " " + key;
                        buffer = buffer + "=";
                        buffer = buffer + "\"";
                        buffer = buffer + this.attributes.get(key) + "\" ";
                    }
                }

                // With attributes but no children, the tag closes as self-closing after the
                // attributes.
                if (this.hasChildren) {
                    item = buffer + ">" + newLine;
                } else {
                    item = buffer + "/>" + newLine;
                }

                if (this.hasChildren) {
                    for (int i = 0; i < this.children.length; i++) {
                        item = item + this.children[i].toString();
                    }

                    item = item + "</" + WbxmlTables.tagName(this.tagId) + ">" + newLine;
                }
            }

            return item;
        }
    }
}
