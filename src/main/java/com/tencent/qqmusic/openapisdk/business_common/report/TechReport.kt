/*
 * Builds reports with the fixed id "tech_report" and the given event as the event code, offering
 * five numbered string slots and five int slots. Each setter writes the field named after itself
 * through putString or putInt and returns the same instance, so calls chain before report().
 * Setting a slot twice keeps the last value.
 */
package com.tencent.qqmusic.openapisdk.business_common.report

open class TechReport(event: String) : BaseReport("tech_report", event) {

    fun setString1(string1: String): TechReport {
        putString("string1", string1)
        return this
    }

    fun setInt1(int1: Int): TechReport {
        putInt("int1", int1)
        return this
    }

    fun setString2(string2: String): TechReport {
        putString("string2", string2)
        return this
    }

    fun setInt2(int2: Int): TechReport {
        putInt("int2", int2)
        return this
    }

    fun setString3(string3: String): TechReport {
        putString("string3", string3)
        return this
    }

    fun setInt3(int3: Int): TechReport {
        putInt("int3", int3)
        return this
    }

    fun setString4(string4: String): TechReport {
        putString("string4", string4)
        return this
    }

    fun setInt4(int4: Int): TechReport {
        putInt("int4", int4)
        return this
    }

    fun setString5(string5: String): TechReport {
        putString("string5", string5)
        return this
    }

    fun setInt5(int5: Int): TechReport {
        putInt("int5", int5)
        return this
    }
}
