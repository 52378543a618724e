// Stand-in for the outside feed parser library (package com.a.a), which no registry serves:
// the error the parser raises for a document it cannot read.
package com.a.a;

public class b extends Exception {
    public b(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
