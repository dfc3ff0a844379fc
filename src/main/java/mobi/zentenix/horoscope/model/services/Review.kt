package mobi.zentenix.horoscope.model.services

import com.fasterxml.jackson.annotation.JsonAnyGetter
import com.fasterxml.jackson.annotation.JsonAnySetter
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * One customer review inside Astrologer.reviews.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(
    "name",
    "review",
    "rating"
)
class Review {
    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("review")
    var review: String? = null

    @JsonProperty("rating")
    var rating: Int? = null

    /**
     * Keeps keys that match no declared property. Values may be JSON null, so the value type is
     * nullable.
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
