/*
 * Top-level Jackson container that nests the natal chart, calendar and chat sections and a list of
 * astrologers. Unknown keys are caught by the any-setter and emitted again by the any-getter, and
 * null sections are left out of the output.
 */
package mobi.zentenix.horoscope.model.services

import com.fasterxml.jackson.annotation.JsonAnyGetter
import com.fasterxml.jackson.annotation.JsonAnySetter
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(
    "natal_chart",
    "calendar",
    "chat",
    "astrologers"
)
class Astrology {
    @JsonProperty("natal_chart")
    var natalChart: NatalChart? = null

    @JsonProperty("calendar")
    var calendar: Calendar? = null

    @JsonProperty("chat")
    var chat: Chat? = null

    @JsonProperty("astrologers")
    var astrologers: List<Astrologer>? = null

    @JsonIgnore
    private val additionalProperties: MutableMap<String, Any?> = HashMap()

    @JsonAnyGetter
    fun getAdditionalProperties(): Map<String, Any?> {
        // Hands back the backing map itself, so entries added later through setAdditionalProperty
        // show up in the returned map.
        return this.additionalProperties
    }

    @JsonAnySetter
    fun setAdditionalProperty(name: String, value: Any?) {
        this.additionalProperties[name] = value
    }

}
