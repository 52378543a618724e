// Stand-in for the outside feed parser library (package com.a.a), which no registry serves:
// a rule of the parser. It matches the elements at one path and is told of their start and end.
package com.a.a.a;

import org.xml.sax.Attributes;

public abstract class Rule<T> {
    /** Element names from the root down, joined by '/'; "/" in front anchors the path at the root. */
    public final String path;

    protected Rule(String path) {
        this.path = path;
    }

    /** Whether this rule matches the element at the given path, given from the root with a '/' in front. */
    public boolean matches(String elementPath) {
        return path.startsWith("/") ? elementPath.equals(path) : elementPath.endsWith("/" + path);
    }

    /** An element this rule matches begins. */
    public void start(Attributes attributes, T user) {
    }

    /** An element this rule matches ends; text is what it held, trimmed. */
    public void end(String text, T user) {
    }
}
