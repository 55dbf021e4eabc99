/*
 * Builds the dislike click handler as a function object. When invoked, it sets the shared vote
 * state to -1 so readers of that state see the change. It then stores -1 under the item's id in
 * DeviceVoteStore.
 */
package com.garrera.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableIntState
import com.garrera.app.data.local.DeviceVoteStore
import com.garrera.app.data.model.ContentItem

private class DislikeVoteClick(
    private val context: Context,
    private val item: ContentItem,
    private val userVote: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Repeat clicks keep the vote at -1; this handler never clears a vote.
        userVote.intValue = -1
        DeviceVoteStore.setVote(context, item.id, -1)
    }
}

// The click handler that DetailsScreenItemContent asks for under this name.
internal fun rateDislike(context: Context, item: ContentItem, userVote: MutableIntState): () -> Unit = DislikeVoteClick(context, item, userVote)
