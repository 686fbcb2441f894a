package guie.node;

/**
 * This interface defines visit<something>(...) for clients that must traverse
 * the Nodes (command tree).
 * 
 */
public interface IVisitor {

    Object visitSequence(SequenceNode n, Object o);
    Object visitChoice  (ChoiceNode   n, Object o);

    Object visitMulti   (MultiNode    n, Object o);

    Object visitString  (StringNode   n, Object o);
    Object visitLiteral (LiteralNode  n, Object o);
    Object visitFile    (FileNode     n, Object o);

    Object visitInteger (IntegerNode  n, Object o);
    Object visitReal    (RealNode     n, Object o);
}
