package guie.node;

/**
 * Basic visitor - base class for full fledged visitor
 * 
 */
public abstract class BasicVisitor implements IVisitor {

    public Object visitSequence(SequenceNode n, Object o) { return visitList(n, o); }
    public Object visitChoice  (ChoiceNode   n, Object o) { return visitList(n, o); }
    public Object visitMulti   (MultiNode    n, Object o) { return visitNode(n, o); }
    public Object visitString  (StringNode   n, Object o) { return visitNode(n, o); }
    public Object visitLiteral (LiteralNode  n, Object o) { return visitString(n, o); }
    public Object visitFile    (FileNode     n, Object o) { return visitString(n, o); }
    public Object visitInteger (IntegerNode  n, Object o) { return visitNumber(n, o); }
    public Object visitReal    (RealNode     n, Object o) { return visitNumber(n, o); }


    //--- The following methods could also be implemented by a full fledged visitor.
    //--- E.g. a xml document generator.

    protected Object visitNode(Node n, Object o) { return o; }

    // Numeric nodes are handled as strings by default.
    protected Object visitNumber(NumberNode n, Object o) { return visitString(n, o); }

    protected Object visitList(ListNode n, Object o) {
        visitNode(n, o);
        visitNodes(n.getChildren(), o);
        return o;
    }

    /**
     * Accept all nodes in array.
     */
    protected Object visitNodes(
        Node[] args,
        Object o)
    {
        for (int i= 0; i<args.length; i++)
            args[i].accept(this, o);
        return o;
    }
}
