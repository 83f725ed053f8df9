package com.elverel.test.shared.webuilib.components;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Some controls contain other controls, or are contained in other controls, and in some
 * cases near-circular references can occur, for example if going from a ListItem to its parent
 * List and then attempting to find, down the tree of the List's contained items, a
 * field in each ListItem parent, such as a text box of sub item.
 *
 * This annotation marks fields that must not be decorated when finding embedded
 * controls. Fields without the annotation are decorated in the normal way.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface NoDecorate {
}
