package com.garrera.app.ui.screens

// Default no-op click handler for action buttons.
internal object ActionButtonClick : () -> Unit {
    /**
     * One shared object serves every default button, so no new lambda is made per use.
     */
    override fun invoke() {
    }
}
