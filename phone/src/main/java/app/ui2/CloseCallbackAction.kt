package app.ui2

class CloseCallbackAction(private val adapter: PageAdapter, private val callbackType: Int) : () -> Unit {
	/**
	 * 0 calls pageListener, 1 calls decodeOptions and anything else calls bitmaps; a null callback is
	 * skipped.
	 */
	override operator fun invoke() = when (callbackType) {
		0 -> {
			invoke(0)
		}
		1 -> {
			invoke(1)
		}
		else -> {
			invoke(2)
		}
	}

	private operator fun invoke(y: Int) {
		when (y) {
			0 -> {
				adapter.pageListener?.invoke()
			}
			1 -> {
				(adapter.decodeOptions as (() -> Unit)?)?.invoke()
			}
			else -> {
				(adapter.bitmaps as (() -> Unit)?)?.invoke()
			}
		}
	}
}
