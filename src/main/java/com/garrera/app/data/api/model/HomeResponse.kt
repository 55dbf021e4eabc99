/*
 * Wraps the home call's content sections in a single list.
 */
package com.garrera.app.data.api.model

import com.garrera.app.data.model.ContentSection

data class HomeResponse(
    val sections: List<ContentSection>
)
