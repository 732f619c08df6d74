/*
 * Display modes of the game bar; the hide task finishes in MIN.
 */
package unnamed;

enum GameBarState
{
  MIN,
  OPEN,
  PROMPT
}
