/*
 * Declares no methods; it only names a type in this package.
 */
package com.alibaba.ailabs.gma.scan.mtop;

public interface IAddDeviceMtopService {
}
