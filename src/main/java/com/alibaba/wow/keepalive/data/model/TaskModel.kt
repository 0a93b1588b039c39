/*
 * Holds a mutable description of one keep-alive task: id, home page, description, tag and the
 * Runnable to run. Each public property only reads or writes its private backing field, and every
 * value starts as null.
 */
package com.alibaba.wow.keepalive.data.model

class TaskModel {
    var taskId: String?
        get() {
            return _taskId
        }
        set(value) {
            _taskId = value
        }

    var homePage: String?
        get() {
            return _homePage
        }
        set(value) {
            _homePage = value
        }

    var description: String?
        get() {
            return _description
        }
        set(value) {
            _description = value
        }

    var tag: String?
        get() {
            return _tag
        }
        set(value) {
            _tag = value
        }

    /**
     * Runners call this on their own thread, and only when it is non-null, so a task with no
     * runnable does nothing.
     */
    var runnable: Runnable?
        get() {
            return _runnable
        }
        set(value) {
            _runnable = value
        }

    private var _taskId: String? = null
    private var _runnable: Runnable? = null
    private var _description: String? = null
    private var _homePage: String? = null
    private var _tag: String? = null

    /**
     * Leaves out the runnable, so log lines show only the four text fields.
     */
    override fun toString() =
        "KATask: id=$_taskId, description=$_description, homePage=$_homePage, tag=$_tag"
}
