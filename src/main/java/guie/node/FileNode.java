/*
 * StringNode variant whose accept calls visitFile, letting visitors treat file entries apart from
 * plain strings.
 */
package guie.node;

import nanoxml.XMLElement;

/**
 * File (or filename base) node.
 * 
 */
public class FileNode extends StringNode {
    
    public FileNode(XMLElement xe, Node parent) {
        super(xe, parent);
    }


    public Object accept(IVisitor v, Object o) {
        return v.visitFile(this, o);
    }
}
