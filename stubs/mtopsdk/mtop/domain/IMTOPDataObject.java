// Stand-in for the Mtop gateway SDK (mtopsdk): marker of request/response data objects.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
