/*
 * Chain link view: a ColorIndexedActor type that ChainLinkBuilder pools and textures by color.
 */
package io.github.teldenia.hexchains.domain;

class Chain extends ColorIndexedActor {
}
