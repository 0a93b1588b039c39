/*
 * Declares an empty DeviceCaptureSheetDialog class with no members.
 */
package com.alibaba.wow.wowmaintab.view.dialog

class DeviceCaptureSheetDialog
