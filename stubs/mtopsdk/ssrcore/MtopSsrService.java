// Stand-in for the Mtop SSR service of the Mtop gateway SDK (mtopsdk.ssrcore); no SSR server is
// reachable here.
package mtopsdk.ssrcore;

public class MtopSsrService {
}
