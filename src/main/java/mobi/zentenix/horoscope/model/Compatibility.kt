/*
 * Plain data holder for a compatibility result between sign1 and sign2: a summary plus six
 * aspects, each a percentage paired with a text. @JvmField exposes the fields directly to Java;
 * percentages default to 0 and texts to null.
 */
package mobi.zentenix.horoscope.model

class Compatibility {
    @JvmField var sign1: String? = null
    @JvmField var sign2: String? = null
    @JvmField var summaryPercent: Int = 0
    @JvmField var summaryText: String? = null
    @JvmField var valuesPercent: Int = 0
    @JvmField var valuesText: String? = null
    @JvmField var communicationPercent: Int = 0
    @JvmField var communicationText: String? = null
    @JvmField var emotionsPercent: Int = 0
    @JvmField var emotionsText: String? = null
    @JvmField var sexualPercent: Int = 0
    @JvmField var sexualText: String? = null
    @JvmField var trustPercent: Int = 0
    @JvmField var trustText: String? = null
    @JvmField var sharedPercent: Int = 0
    @JvmField var sharedText: String? = null
}
