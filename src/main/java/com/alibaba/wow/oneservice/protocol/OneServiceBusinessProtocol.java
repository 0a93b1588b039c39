/*
 * Adds no members and only extends OneServiceProtocol as a separate type.
 */
package com.alibaba.wow.oneservice.protocol;

public interface OneServiceBusinessProtocol extends OneServiceProtocol {

}
