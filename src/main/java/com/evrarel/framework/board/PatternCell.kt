package com.evrarel.framework.board

/**
 * A cell of the 3x3 board.
 */
data class PatternCell(val row: Int, val column: Int)
