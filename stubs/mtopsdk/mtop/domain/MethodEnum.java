// Stand-in for the Mtop gateway SDK (mtopsdk): HTTP methods of a request.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST, HEAD, PATCH;

    public String getMethod() {
        return name();
    }
}
