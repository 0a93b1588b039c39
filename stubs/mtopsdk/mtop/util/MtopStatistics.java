// Stand-in for the Mtop gateway SDK (mtopsdk): per-request statistics (falco id c6, trace id c3,
// prefetch flag mb, as the callers name them).
package mtopsdk.mtop.util;

import java.io.Serializable;

public class MtopStatistics implements Serializable {
    public String c6;
    public String c3;
    public boolean mb;
}
