/*
 * Maps one astrologer JSON object onto nullable properties through Jackson, and keeps any key it
 * does not declare in a side map so that key can be written back out. Properties missing from the
 * input stay null, and the NON_NULL rule leaves them out when the object is serialized again.
 */
package mobi.zentenix.horoscope.model.services

import com.fasterxml.jackson.annotation.JsonAnyGetter
import com.fasterxml.jackson.annotation.JsonAnySetter
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * The order list names eleven of the declared keys. id_natal_chart and id_calendar are not in it,
 * so Jackson writes them after the listed ones.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(
    "id",
    "name",
    "rating",
    "about_short",
    "about_full",
    "avatar",
    "sample_natal_chart",
    "sample_calendar",
    "price_natal_chart",
    "price_calendar",
    "reviews"
)
class Astrologer {
    @JsonProperty("id")
    var id: Int? = null

    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("rating")
    var rating: Double? = null

    @JsonProperty("about_short")
    var aboutShort: String? = null

    @JsonProperty("about_full")
    var aboutFull: String? = null

    @JsonProperty("avatar")
    var avatar: String? = null

    @JsonProperty("sample_natal_chart")
    var sampleNatalChart: String? = null

    @JsonProperty("sample_calendar")
    var sampleCalendar: String? = null

    @JsonProperty("id_natal_chart")
    var idNatalChart: String? = null

    @JsonProperty("id_calendar")
    var idCalendar: String? = null

    @JsonProperty("price_natal_chart")
    var priceNatalChart: Int? = null

    @JsonProperty("price_calendar")
    var priceCalendar: Int? = null

    @JsonProperty("reviews")
    var reviews: List<Review>? = null

    /**
     * This map is hidden as a property of its own. Unknown keys are stored in a HashMap, which
     * does not keep their input order, and a repeated key keeps only its last value.
     */
    @JsonIgnore
    private val additionalProperties: MutableMap<String, Any?> = HashMap()

    @JsonAnyGetter
    fun getAdditionalProperties(): Map<String, Any?> {
        return this.additionalProperties
    }

    @JsonAnySetter
    fun setAdditionalProperty(name: String, value: Any?) {
        this.additionalProperties[name] = value
    }

}
