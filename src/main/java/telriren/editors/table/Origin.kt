package telriren.editors.table

/** Who made a change: the user through a control, or the program. */
enum class Origin { User, System }
