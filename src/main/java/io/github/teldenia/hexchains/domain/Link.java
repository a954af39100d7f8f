/*
 * A link slot of a cell: its position and the chain actor shown there, or null.
 */
package io.github.teldenia.hexchains.domain;

class Link {
    float x, y;
    Chain chain;
}
