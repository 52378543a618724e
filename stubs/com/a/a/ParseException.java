// Stand-in for the outside feed parser library (package com.a.a), which no registry serves:
// the error the parser raises for a document it cannot read.
package com.a.a;

public class ParseException extends Exception {
    public ParseException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
