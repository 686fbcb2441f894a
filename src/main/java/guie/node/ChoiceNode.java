package guie.node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nanoxml.XMLElement;

/**
 * Choice node.
 * 
 */
public class ChoiceNode extends ListNode {

    String numsel;
    List preselect; // Initial state (before first use)
    boolean allLiterals;

    // Selected information must be kept in case of "back" navigation. 
    // This way, there is memory of previous selections


    // There is only one selected (pre-selected) state (unique id)
    int     index_preselect;

    // May be more than 1 selected at a time
    Set     selected; // of String


    ChoiceNode(XMLElement xe, Node parent) {
        super(xe, parent);
        numsel = xe.getProperty("numsel", "1");
        preselect = new ArrayList();
        selected  = new HashSet();
        String ps = xe.getProperty("preselect");
        if (ps != null) {
            // Separate string by "," to create candidate array
            String ids[] = ps.split("\\s*,\\s*");
            for (int i = 0; i < ids.length; i++) {
                preselect.add(ids[i]);
                selected.add(ids[i]);
            }
        }

        int no_literals = 0;
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof LiteralNode) {
                no_literals++;
            }
        }
        allLiterals = (no_literals == children.length);
    }


    public String getNumSel() {
        return numsel;
    }

    public List getPreSelect() {
        return preselect;
    }

    public boolean getAllLiterals() {
        return allLiterals;
    }


    public boolean getSelected(String child_id) {
        return selected.contains(child_id);
    }

    public void setSelected(String child_id, boolean s) {
        if (s) {
            if ("1".equals(numsel)) selected.clear();
            selected.add(child_id);

        } else {
            selected.remove(child_id);
        }
    }


    public String toString() {
        return
            super.toString()
        + " numsel='" + numsel +"'"
        + " preselect='" + preselect +"'"
        ;
    }

    public Object accept(IVisitor v, Object o) { return v.visitChoice(this, o); }
}
