/*
 * An empty abstract base that the ack, data and error packet classes extend.
 */
package com.alibaba.ailabs.gma.file;

abstract class TrivialBasePkg {
}
