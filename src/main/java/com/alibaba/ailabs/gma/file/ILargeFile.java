/*
 * An empty package-private marker interface with no declared methods.
 */
package com.alibaba.ailabs.gma.file;

@SuppressWarnings("WeakerAccess")
interface ILargeFile {
}
