package app.ui2

class CloseCallbackAction(private val `$mode`: PageAdapter, private val `$callbackType`: Int) : () -> Unit {
	/**
	 * 0 calls pageListener, 1 calls decodeOptions and anything else calls bitmaps; a null callback is
	 * skipped.
	 */
	override operator fun invoke() = when (`$callbackType`) {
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
				`$mode`.pageListener?.invoke()
			}
			1 -> {
				(`$mode`.decodeOptions as (() -> Unit)?)?.invoke()
			}
			else -> {
				(`$mode`.bitmaps as (() -> Unit)?)?.invoke()
			}
		}
	}
}
