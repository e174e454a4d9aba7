// Stand-in for the collection library's growable array, which no registry serves: a Vector, whose elements() it keeps.
package com.objectspace.jgl;

import java.util.Vector;

public class Array extends Vector {
}
