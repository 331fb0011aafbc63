/*
 * Runs a match-three board as a libGDX scene2d group. It holds the element grid and the tile grid,
 * both indexed [row][column] with row 0 at the bottom, and turns taps and drags into swaps. A swap
 * that matches goes to resolvePendingMatches, and each element reports back through removeElement.
 * The removal that empties destroyingElements settles the board, and the last landing in
 * onElementMoved calls onFallFinished. onFallFinished resolves cascades or ends the turn in
 * resolveTurn, which spreads bad elements, collects a goal or pack, reshuffles a stuck board or
 * judges the level. The inputReady flag is lowered for the whole chain, and act polls idle hints
 * every frame.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.lorrolix.common.scene2d.action.ArcMoveAction;
import com.lorrolix.common.scene2d.effect.AnimationActor;
import com.lorrolix.common.scene2d.effect.spec.AnimationSpec;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.Box2dHelper;
import com.lorrolix.common.utils.GeometryUtils;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.blocks.ActiveElement;
import com.elnevex.match3.core.blocks.IceBlock;
import com.elnevex.match3.core.blocks.StaticGrowerBlock;
import com.elnevex.match3.core.board.BoardBuilder;
import com.elnevex.match3.core.board.ElementSettler;
import com.elnevex.match3.core.board.MatchFinder;
import com.elnevex.match3.core.dialog.BoardFrame;
import com.elnevex.match3.core.dialog.BoardView;
import com.elnevex.match3.core.dialog.BoosterBar;
import com.elnevex.match3.core.dialog.LimitPanel;
import com.elnevex.match3.core.dialog.TopPanel;
import com.elnevex.match3.core.entity.CurrState;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.enums.Direction;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.JudgeResult;
import com.elnevex.match3.core.enums.MagicType;
import com.elnevex.match3.core.factory.MagicFactory;
import com.elnevex.match3.core.utils.PassJudge;
import com.elnevex.match3.core.utils.UiAnimations;
import com.elnevex.match3.help.HelpPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends Group so that actors added with addActor, such as the help panel and the flying cover
 * images, draw in board coordinates; act and draw are overridden below to add per-frame polling
 * and a physics helper update.
 */
public class GameBoard extends Group {
    public LevelDataDefinition levelData;
    public PassCondition passCondition;
    /**
     * Indexed [row][column] with row 0 at the bottom, and a null cell is empty. swap,
     * removeElement, the collect paths and the reshuffle all write to it directly, so an element's
     * own row and column must stay equal to its index here.
     */
    public BaseElement[][] grid;
    public int rowCount;
    public int columnCount;

    /**
     * Groups waiting for resolvePendingMatches, one inner list per match. The swap, cascade,
     * booster and bonus paths replace it outright, and it is cleared on a reselect and after every
     * round of removals.
     */
    public List<List<BaseElement>> pendingMatches = new ArrayList<>();
    public MatchFinder matcher;
    public BoardBuilder builder;
    public ElementSettler settler;

    /**
     * Elements whose destroy has started: collectElement adds them and removeElement takes them
     * out. The call that empties the list starts the settle, and the contains check in
     * collectElement keeps an element from being destroyed twice in one pass.
     */
    public List<BaseElement> destroyingElements = new ArrayList<>();
    /**
     * Filled by the settler or by the reshuffle; onElementMoved takes each element out as it
     * lands, and the last one out starts onFallFinished.
     */
    public List<BaseElement> movingElements = new ArrayList<>();

    long startTime;
    public Group elementLayer;
    public Group groundLayer;
    public int maxTopRow;
    /**
     * True while a swap animation runs. swap returns early during it, so a second swap request in
     * that time is dropped; the animation's final step resets it before any swap back.
     */
    boolean swapping;

    /**
     * Ground tiles with the same [row][column] indexing as grid; breakTile nulls a cell once its
     * last level is crushed.
     */
    public Tile[][] tiles;
    /**
     * Cells of the two swapped elements after the swap. Both are set only when the swap made a
     * match, and both are cleared when all removals finish.
     */
    public GridPoint2 lastSwapFrom;
    public GridPoint2 lastSwapTo;
    /**
     * Set by swapWithSelected and reset by selectElement; clearSelection acts only while it is
     * true.
     */
    boolean draggedSwap;
    /**
     * Lowered while a match, fall, collection, reshuffle or bonus sequence runs, and raised again
     * when the board settles or an intro ends. Idle hints, onTimeUp and reshuffleIfStuck check it,
     * and isInputReady exposes it.
     */
    boolean inputReady;
    /**
     * Elements grayed for the current tutorial step, so that ungrayCells can restore exactly
     * those.
     */
    public List<BaseElement> grayedElements = new ArrayList<>();
    public CurrState progress;
    public BoardFrame frame;
    public BoardView tileLayer;
    public Map<Integer, Integer> topRows = new HashMap<>();
    /**
     * Cleared in initBoard and again each time onRemovalsFinished runs, so whatever it counts
     * covers one round of removals.
     */
    public Map<Integer, Integer> spawnCounts = new HashMap<>();
    public Map<Integer, Boolean> spawnColumns = new HashMap<>();
    /**
     * Fence images keyed by the string pairKey returns for a fenced pair; flashFence looks an
     * image up by that key and does nothing when the key is missing.
     */
    public Map<String, Image> fenceImages = new HashMap<>(4);
    /**
     * Once true, hints, booster pulses, time-up judging and further judgeLevel calls from
     * resolveTurn stop.
     */
    boolean levelEnded;
    /**
     * Set once the bonus phase has started. After that judgeLevel goes straight to
     * spawnBonusMarkers and suggestBooster stops pulsing boosters.
     */
    boolean bonusTimeUsed;

    /**
     * Timestamps in milliseconds from System.currentTimeMillis. lastActionTime is reset by a
     * selection and at the end of each turn and drives the 4 s hint delay; lastHintTime spaces
     * hints at least 2 s apart; lastIdleTime spaces idle bounces at least 4 s apart.
     */
    long lastActionTime;
    HelpPanel helpPanel;
    long lastHintTime;
    long lastIdleTime;
    /**
     * Number of match rounds in the current chain, counted from 1. Each cascade in onFallFinished
     * adds 1, and the end of the turn resets it to 1.
     */
    int comboCount;
    public GameCallback callback;
    long lastBoosterCheck;
    /**
     * When true the next resolveTurn skips spawnBadNearby. It is set when a matched group holds a
     * bad element or when a reshuffle runs, and resolveTurn clears it right after the spawn step,
     * so it suppresses a single spread.
     */
    boolean skipBadSpawn = false;

    /**
     * The board is fixed at 9 rows by 8 columns. initBoard has to run first because it creates the
     * builder whose build call initElements makes.
     */
    public GameBoard(LevelDataDefinition levelDataDefinition) {
        levelData = levelDataDefinition;
        passCondition = levelDataDefinition.getPassCondition();
        this.rowCount = 9;
        this.columnCount = 8;
        initBoard();
        initElements();
    }

    /**
     * Resets all per-level state. The three timestamps start at construction time, so the first
     * hint and the first booster pulse each wait their full delay.
     */
    private void initBoard() {
        maxTopRow = 9;
        matcher = new MatchFinder(this);
        builder = new BoardBuilder(this);
        settler = new ElementSettler(this);
        startTime = System.currentTimeMillis();
        inputReady = false;
        levelEnded = false;
        bonusTimeUsed = false;
        skipBadSpawn = false;
        // Starts at 1, so a first match plays "sound.combo.1".
        comboCount = 1;
        lastActionTime = System.currentTimeMillis();
        lastHintTime = System.currentTimeMillis();
        lastBoosterCheck = System.currentTimeMillis();

        pendingMatches.clear();
        destroyingElements.clear();
        movingElements.clear();
        topRows.clear();
        spawnCounts.clear();
        fenceImages.clear();
    }

    private void initElements() {
        builder.build();
    }

    /**
     * Row 0 is the bottom row. Empty cells and blank cells below count as clear, and an element in
     * row 0 is always clear.
     */
    private boolean isClearBelow(BaseElement goal) {
        //检查下方是否没有方块
        boolean result = false;
        if(goal.getRow() != 0) {
            for(int i=0; i<goal.getRow(); i++) {
                BaseElement e = grid[i][goal.getColumn()];
                if(e != null && e.getType() != ElementType.blank) {
                    result = false;
                    return result;
                }
            }
            result = true;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Ends a turn once the board is still. The steps run in this order: advance the tutorial
     * (graying its disabled cells) or hide and drop it when it has no next step, let each bad
     * cover spread, spread bad elements, then collect one goal or pack, or else reshuffle a stuck
     * board or judge the level.
     */
    private void resolveTurn() {
        //更新帮助状态
        if(helpPanel != null && helpPanel.nextStep()) {
            List<GridPoint2> disabledCells = helpPanel.getDisabledCells();
            if(disabledCells != null) {
                grayCells(disabledCells);
            }
            helpPanel.show();
        } else if(helpPanel != null){
            helpPanel.hide();
            helpPanel = null;
        }

        //处理坏覆盖
        List<BaseElement> covers = matcher.getBadCoverTiles();
        // Each cover found at the start of the turn spreads once.
        if(covers != null && covers.size() > 0) {
            for(BaseElement cover: covers) {
                applyBadCover(cover, covers);
            }
        }

        //随机生成坏元素
        spawnBadNearby();

        //检查目标对象
        BaseElement goal = findGoal();
        BaseElement pack = findPack();
        skipBadSpawn = false;
        // Goals come before packs, and only one of them is collected per turn. Each collection
        // ends in another settle, which leads back here through onFallFinished.
        if(goal != null && isClearBelow(goal)) {
            collectGoal(goal);
        } else if(pack != null && isClearBelow(pack)) {
            collectPack(pack);
        } else {
            // findFirstMatch returns the elements of one possible move and takes fences into
            // account, so an empty result means no swap can match. Judging only happens on a board
            // that has a move, and never again once the level has ended.
            List<BaseElement> moves = matcher.findFirstMatch(grid, levelData.getFecensList());
            if(matcher.isEmpty(moves)) {
                reshuffleIfStuck();
            } else if(!levelEnded){
                judgeLevel();
            }
        }
    }

    /**
     * Flies a fresh goal element from the goal's cell to the goal counter in the top panel, then
     * clears the cell and settles. Input is blocked during the flight. The original goal actor is
     * removed at once, while its grid cell stays filled until the flight ends.
     */
    private void collectGoal(final BaseElement goal) {
        AudioManager.playSound("sound.create.target");

        inputReady = false;
        final BaseElement obj = builder.createElement(goal.getColumn(), goal.getRow(), ElementType.goal.getCode());
        Vector2 goalPos = goal.localToStageCoordinates(new Vector2());
        obj.setPosition(goalPos.x, goalPos.y);
        getStage().addActor(obj);
        final TopPanel.TargetItem goalItem = this.callback.getTopPanel().getTargetItems().get(ElementType.goal.getCode());
        if(goalItem != null) {
            Vector2 targetPos = goalItem.localToStageCoordinates(new Vector2());
            // The flight time is clamped to 0.7 to 1 s, so a computed 0.4 s becomes 0.7 s and 1.3
            // s becomes 1 s. The element grows to 3x in the first quarter and shrinks to 0.7x over
            // the rest.
            float duration = GeometryUtils.getFlyDuration(goalPos.x, goalPos.y, targetPos.x, targetPos.y, 600);
            duration = duration < 0.7?0.7f: duration;
            duration = duration > 1?1:duration;
            ArcMoveAction arcMoveAction = new ArcMoveAction(targetPos.x, targetPos.y, duration, 0.2f);
            arcMoveAction.setInterpolation(Interpolation.pow3In);
            obj.addAction(Actions.sequence(Actions.parallel(arcMoveAction,Actions.sequence(Actions.scaleTo(3, 3, duration/4), Actions.scaleTo(0.7f, 0.7f, duration*3/4f))), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The counter and progress go down only when the level's pass condition
                        // asks for goals.
                        Integer count = passCondition.getCollectElementMap().get(ElementType.goal.getCode());
                        if(count != null && count > 0) {
                            goalItem.decrease(1);
                            progress.addCollectElement(ElementType.goal.getCode(), 1);
                        }
                        grid[goal.getRow()][goal.getColumn()] = null;
                        obj.remove();
                        // While goals remain on the counter the settle is tagged with the goal
                        // code; once the counter reaches 0 a plain refreshBoard is used instead.
                        if(goalItem.getCount() > 0) {
                            AudioManager.playSound("sound.create.target");
                            settle(ElementType.goal.getCode());
                        } else {
                            refreshBoard();
                        }
                        inputReady = true;
                    }
                }))
            );
        } else {
            // Without a goal counter in the top panel, the goal is removed without being counted
            // and the board settles at once.
            grid[goal.getRow()][goal.getColumn()] = null;
            obj.remove();
            refreshBoard();
        }
        goal.remove();
    }


    /**
     * 在随机一个坏方块的相邻位置生成一个坏元素
     */
    private void spawnBadNearby() {
        // Picks one bad tile with a free side at random, then one of its up to four neighbours
        // that is an ActiveElement, and turns that neighbour bad. Nothing happens when there is no
        // such tile or no such neighbour.
        if(!skipBadSpawn) {
            List<BaseElement> badTiles = this.matcher.getBadTilesWithFreeSide();
            if(badTiles != null && badTiles.size() > 0) {
                BaseElement source = badTiles.get(MathUtils.random(0, badTiles.size()-1));
                Array<BaseElement> candidates = new Array<BaseElement>();
                BaseElement top = source.getNeighbor(Direction.top);
                BaseElement bottom = source.getNeighbor(Direction.bottom);
                BaseElement left = source.getNeighbor(Direction.left);
                BaseElement right = source.getNeighbor(Direction.right);
                if(top != null && top instanceof ActiveElement) {
                    candidates.add(top);
                }
                if(bottom != null && bottom instanceof ActiveElement) {
                    candidates.add(bottom);
                }
                if(left != null && left instanceof ActiveElement) {
                    candidates.add(left);
                }
                if(right != null && right instanceof ActiveElement) {
                    candidates.add(right);
                }
                if(candidates.size >0) {
                    BaseElement target = candidates.random();
                    if(target != null) {
                        convertToBad(target);
                    }
                }
            }
        }
    }

    /**
     * Moves a bad cover from cover to one random orthogonal neighbour that takes part in matching
     * and carries no magic. The cover's magic is cleared at once. An image then bounces over in
     * 0.3 s before the badCover magic lands on the target, and the board is checked for a stuck
     * state. With no eligible neighbour the cover stays where it is.
     */
    private void applyBadCover(final BaseElement cover, final List<BaseElement> covers) {
        Array<BaseElement> list = new Array<BaseElement>();
        BaseElement left = this.matcher.getTileLeft(cover);
        BaseElement right = this.matcher.getTileRight(cover);
        BaseElement top = this.matcher.getTileAbove(cover);
        BaseElement bottom = this.matcher.getTileBelow(cover);
        if(left != null && left.getType().isCheckMatch() && left.getMagic() == null) {
            list.add(left);
        }
        if(right != null && right.getType().isCheckMatch() && right.getMagic() == null) {
            list.add(right);
        }
        if(top != null && top.getType().isCheckMatch() && top.getMagic() == null) {
            list.add(top);
        }
        if(bottom != null && bottom.getType().isCheckMatch() && bottom.getMagic() == null) {
            list.add(bottom);
        }
        if(list.size>0) {
            final BaseElement target = list.random();
            cover.setMagic(null);
            final Image coverImage = UiFactory.createImage("elements/badCover", BaseElement.TILE_WIDTH, BaseElement.TILE_HEIGHT);
            coverImage.setPosition(cover.getX(), cover.getY());
            coverImage.addAction(Actions.sequence(Actions.moveTo(target.getX(), target.getY(), 0.3f, Interpolation.bounce), Actions.run(new Runnable() {
                @Override
                public void run() {
                    coverImage.remove();
                    Magic magic = MagicFactory.createMagic(MagicType.badCover);
                    target.setMagic(magic);
                    //检查地图器否还可移动
                    List<BaseElement> moves = matcher.findFirstMatch(grid, levelData.getFecensList());
                    if(matcher.isEmpty(moves)) {
                        reshuffleIfStuck();
                    }
                }
            })));
            addActor(coverImage);
        }
    }

    /**
     * Plays the badCreate animation over obj and, when it finishes, puts a new bad element into
     * obj's cell. The cell is read into locals first because obj leaves the stage immediately,
     * while its grid entry stays until the animation ends. Afterwards a board with no move is
     * reshuffled.
     */
    private void convertToBad(final BaseElement obj) {
        int column = obj.column;
        int row = obj.row;
        AnimationDrawable ani = AnimationManager.getAnimationDrawable("badCreate");
        ani.setPosition(obj.getX(Align.center), obj.getY(Align.center), Align.center);
        elementLayer.addActor(ani);
        ani.setFinishListener(new Runnable() {
            @Override
            public void run() {
                BaseElement newObj = builder.createElement(column, row, ElementType.bad.getCode());
                grid[row][column] = newObj;
                elementLayer.addActor(newObj);
                //检查局面否还可移动
                List<BaseElement> moves = matcher.findFirstMatch(grid, levelData.getFecensList());
                if (matcher.isEmpty(moves)) {
                    reshuffleIfStuck();
                }
            }
        });
        obj.remove();
    }

    /**
     * Pulses the elements of one available move when the board is idle: input ready, level
     * running, no tutorial started, at least 4 s since the last action and at least 2 s since the
     * last hint. lastHintTime advances only when a move was found.
     */
    private void showMoveHint() {
        if(inputReady && !levelEnded && (helpPanel == null || !helpPanel.isStarted())) {
            if(System.currentTimeMillis() - lastActionTime >= 4000 && System.currentTimeMillis() - lastHintTime >= 2000) {
                List<BaseElement> list = matcher.findFirstMatch(grid, levelData.getFecensList());
                if(matcher.isNotEmpty(list)) {
                    for(BaseElement h: list) {
                        pulse(h);
                    }
                    lastHintTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Scales up to 1.2x and back twice, over 0.2 + 0.3 + 0.3 + 0.3 = 1.1 s.
     */
    public static void pulse(Actor target) {
        target.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.2f), Actions.scaleTo(1.0F, 1.0F, 0.3f), Actions.scaleTo(1.2F, 1.2F, 0.3f), Actions.scaleTo(1.0F, 1.0F, 0.3f)));
    }

    /**
     * Every 3 s, while the level runs and bonus time has not started, pulses the add-moves booster
     * when a move-limited level has 5 or fewer moves left. Otherwise it pulses the add-time
     * booster when a timed level has 15 or fewer seconds left. The check time advances even when
     * nothing pulses.
     */
    private void suggestBooster() {
        if(!levelEnded && !bonusTimeUsed && System.currentTimeMillis() - lastBoosterCheck >= 3000) {
            if(passCondition.getMoveLimitCount() > 0 && progress.getLeftMoveCount() <= 5) {
                callback.getBoosterBar().pulseAddMoves();
            } else if(passCondition.getTimeLimitSeconds() > 0 && progress.getLeftTimeSeconds() <= 15) {
                callback.getBoosterBar().pulseAddTimes();
            }
            lastBoosterCheck = System.currentTimeMillis();
        }
    }

    /**
     * The limit panel is updated first and progress copies its value, so both end up equal. For
     * example, a panel at 3 with moves 5 leaves 8 in both.
     */
    public void addMoves(int moves) {
        LimitPanel limitItem = this.callback.getTopPanel().getLimitItem();
        limitItem.setValue(limitItem.getValue()+moves);
        progress.setLeftMoveCount(limitItem.getValue());
    }

    /**
     * Handles a tap. A selected booster takes priority. Otherwise an element whose isMatchable is
     * false is ignored, and a tap next to the current selection swaps the two, costing a move if
     * they match. Any other tap moves the selection to the tapped element and drops the pending
     * matches.
     */
    public void selectElement(BaseElement element) {
        draggedSwap = false;
        lastActionTime = System.currentTimeMillis();

        AudioManager.playSound("sound.element.select");

        BoosterBar.BoosterItem booster = this.callback.getBoosterBar().getSelectedItem();
        if(booster != null) {
            useBooster(element);
        } else if(!element.isMatchable()) {
            return;
        } else if(selectedElement != null && element.isAdjacent(selectedElement)) {
            selectedElement.deselect();
            targetElement = element;
            final BaseElement from = selectedElement;
            final BaseElement to = targetElement;
            selectedElement = null;
            targetElement = null;
            swap(from, to, true);
        } else {
            if(selectedElement != null) {
                selectedElement.deselect();
            }
            pendingMatches.clear();
            selectedElement = element;
            selectedElement.select();
        }
    }

    /**
     * Called as each destroy finishes. With destroyed true the element is scored and its cell
     * cleared. Either way it leaves destroyingElements, and the call that empties that list starts
     * the settle through onRemovalsFinished. It is synchronized on this board together with
     * onElementRemoved and onElementMoved.
     */
    public synchronized void removeElement(BaseElement element, boolean destroyed) {
        if(destroyed) {
            onElementRemoved(element);
            grid[element.getRow()][element.getColumn()] = null;
        }
        destroyingElements.remove(element);
        ungrayCells();
        if(destroyingElements.size() == 0) {
            onRemovalsFinished();
        }
    }

    /**
     * Clears the per-round state so the next swap and spawn start fresh, then settles the board.
     */
    private void onRemovalsFinished() {
        lastSwapFrom = null;
        lastSwapTo = null;
        spawnCounts.clear();
        pendingMatches.clear();
        refreshBoard();
    }

    public void setProgress(CurrState progress) {
        this.progress = progress;
    }

    /**
     * Only the remove-one, row and bomb boosters act on a tapped element, and never on a goal or
     * blank cell; other booster types do nothing here.
     */
    private void useBooster(BaseElement element) {
        BoosterBar.BoosterItem booster = this.callback.getBoosterBar().getSelectedItem();
        if(booster.getType() == BoosterType.removeOne || booster.getType() == BoosterType.horizontal || booster.getType() == BoosterType.bomb) {
            if(element.getType() == ElementType.goal || element.getType() == ElementType.blank) {
                return;
            }
            activateBooster(element, booster);
        }
    }

    /**
     * Row and bomb boosters give the element a temporary horizontal or grid magic, so that
     * mergeOverlappingGroups expands the single-element group into the affected area. The original
     * magic is put back before resolving. Remove-one adds no magic, so only the centre is
     * collected. The group resolves after 0.5 s as a free move and the booster is used up then; if
     * the merge yields nothing, neither happens.
     */
    private void activateBooster(final BaseElement center, final BoosterBar.BoosterItem booster) {
        List<List<BaseElement>> matches = new ArrayList<List<BaseElement>>();
        List<BaseElement> merge = new ArrayList<BaseElement>();
        Magic old = center.getMagic();
        if(booster.getType() == BoosterType.horizontal) {
            AudioManager.playSound("sound.eliminate.horizontal");
            center.setMagic(MagicFactory.createMagic(MagicType.horizontal));
            final AnimationDrawable ani = AnimationManager.createAnimationDrawable("boosterHorizontalAnimation", true);
            ani.setSize(180, 180);
            // The sweep starts one animation width left of the element layer at the element's
            // height and moves 900 px right in 1 s before removing itself.
            Vector2 leftPos = elementLayer.localToStageCoordinates(new Vector2(-ani.getWidth(), center.getY(Align.center)));
            ani.setPosition(leftPos.x, leftPos.y, Align.center);
            getStage().addActor(ani);
            ani.addAction(Actions.sequence(Actions.moveBy(900, 0, 1, Interpolation.exp5), Actions.run(new Runnable() {
                @Override
                public void run() {
                    ani.remove();
                }
            })));
        } else if(booster.getType() == BoosterType.bomb) {
            AudioManager.playSound("sound.eliminate.grid");
            center.setMagic(MagicFactory.createMagic(MagicType.grid));
            final AnimationDrawable ani = AnimationManager.getAnimationDrawable("boosterBombAnimation");
            ani.setSize(400, 400);
            Vector2 pos = elementLayer.localToStageCoordinates(new Vector2(center.getX(Align.center), center.getY(Align.center)));
            ani.setPosition(pos.x, pos.y, Align.center);
            getStage().addActor(ani);
        } else if(booster.getType() == BoosterType.removeOne) {
            final AnimationDrawable ani = AnimationManager.getAnimationDrawable("boosterRemoveOneAnimation");
            ani.setSize(180, 180);
            Vector2 pos = elementLayer.localToStageCoordinates(new Vector2(center.getX(Align.center) + 60, center.getY(Align.center)+65));
            ani.setPosition(pos.x, pos.y, Align.center);
            getStage().addActor(ani);
        }
        merge.add(center);
        matches.add(merge);
        matches = matcher.mergeOverlappingGroups(grid, matches);
        center.setMagic(old);
        if(matcher.isNotEmpty(matches)) {
            pendingMatches = matches;
            addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    resolvePendingMatches(true);
                    callback.getBoosterBar().consumeBooster(booster.getType(), 1);
                }
            })));
        }
    }

    private void swap(final BaseElement from, final BaseElement to, final boolean checkAfterSwap) {
        // A non-null key means the pair is separated by a fence from getFecensList. That key
        // selects which fence image flashes, and no swap takes place.
        String fenceKey = this.matcher.pairKey(from, to, levelData.getFecensList());
        if(fenceKey != null) {
            flashFence(fenceKey);
            AudioManager.playSound("sound.swap.failure");
        } else {
            if(checkAfterSwap) {
                AudioManager.playSound("sound.swap");
            }
            if(swapping) {
                return;
            }
            swapping = true;
            int fc = from.getColumn();
            int fr = from.getRow();
            float fx = from.getX();
            float fy = from.getY();
            int tc = to.getColumn();
            int tr = to.getRow();
            float tx = to.getX();
            float ty = to.getY();

            // Positions and grid cells change before the animation, so findSwapMatches in the
            // final step sees the swapped board.
            from.setColumn(tc);
            from.setRow(tr);
            to.setColumn(fc);
            to.setRow(fr);

            grid[fr][fc] = to;
            grid[tr][tc] = from;

            // Both moves take 0.2 s with a 1.5x pop. Only the to element's sequence carries the
            // follow-up step, since both moves end together.
            from.addAction(Actions.parallel(Actions.moveTo(tx, ty, 0.2f), Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.1F),Actions.scaleTo(1.0F, 1.0F, 0.1F))));
            to.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(fx, fy, 0.2f), Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.1F),Actions.scaleTo(1.0F, 1.0F, 0.1F)) ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            swapping = false;
                            // A swap with no match is played back with checkAfterSwap false, which
                            // skips the sound and the second check, so the swap back cannot
                            // trigger yet another swap. swapping is reset before this point so
                            // that the return swap is not rejected.
                            if(checkAfterSwap) {
                                List<List<BaseElement>> matches = matcher.findSwapMatches(grid, from, to);
                                if(matcher.isNotEmpty(matches)) {
                                    // Recorded after the swap, so lastSwapFrom holds the from
                                    // element's new cell. resolvePendingMatches(false) makes the
                                    // swap cost a move.
                                    lastSwapFrom = new GridPoint2(from.getColumn(), from.getRow());
                                    lastSwapTo = new GridPoint2(to.getColumn(), to.getRow());
                                    pendingMatches = matches;
                                    resolvePendingMatches(false);
                                } else {
                                    swap(to, from, false);
                                }
                            }
                        }
                    })));
        }
    }

    /**
     * Restarts a 0.4 s pulse on the fence image. Clearing the old actions first keeps repeated
     * bumps from stacking scale changes.
     */
    private void flashFence(String fenceKey) {
        Image fenceImage = this.fenceImages.get(fenceKey);
        if(fenceImage != null) {
            fenceImage.clearActions();
            fenceImage.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.2f), Actions.scaleTo(1.0F, 1.0F, 0.2f)));
        }
    }

    /**
     * Collects one group according to its type and size. For combine and combine2 groups, a lone
     * element cracks in place; in a larger group only the pivot gets crash true, and every member
     * gets the pivot's cell. Other groups of up to 3 are simply collected. Larger ones keep the
     * pivot as a new special of the type chooseMagicType picks and collect the rest.
     */
    private void resolveMatch(List<BaseElement> match) {
        // Runs first, so that a bad element in the group suppresses the next spread even though
        // its destroy finishes later.
        markBadElements(match);
        BaseElement first = match.get(0);
        if(first.getType() == ElementType.combine || first.getType() == ElementType.combine2) {
            if(match.size() == 1) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("crash", true);
                params.put("gridPoint", new GridPoint2(first.getColumn(), first.getRow()));
                collectElement(first, params);
            } else {
                BaseElement pivot = match.get(this.matcher.choosePivotIndex(match));
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("crash", false);
                for (int i = 0; i < match.size(); i++) {
                    BaseElement element = match.get(i);
                    params.put("crash", pivot.equals(element));
                    params.put("gridPoint", new GridPoint2(pivot.getColumn(), pivot.getRow()));
                    collectElement(element, params);
                }
                AudioManager.playSound("sound.egg.crush");
            }
        } else if(match.size() <= 3) {
            for(BaseElement item: match) {
                collectElement(item, null);
            }
        } else if(match.size() > 3) {
            int pivot = this.matcher.choosePivotIndex(match);
            for(int i=0; i<match.size(); i++) {
                BaseElement  item = match.get(i);
                Map<String, Object> params = null;
                if(pivot == i) {
                    MagicType magicType = this.matcher.chooseMagicType(match);
                    params = new HashMap<String, Object>();
                    params.put("magicType", magicType);
                }
                collectElement(item, params);
            }
        }
    }

    ////////////////////////////////
    //下落逻辑
    ////////////////////////////////
    private boolean settle(String type) {
        // Lets the settler drop elements into gaps. type is passed through unchanged: the goal or
        // pack code after a collection, or null for a plain refresh. The method returns true when
        // nothing had to fall and onFallFinished has already run.
        boolean dropped = false;
        // settle fills movingElements with the elements that have to fall. When it leaves the
        // list empty, nothing moves and the cascade check runs straight away.
        this.settler.settle(type);
        if(this.movingElements == null || this.movingElements.size() <= 0) {
            onFallFinished();
            dropped = true;
        } else {
            // Falling elements are grouped by column and sorted from the lowest row up, and each
            // gets its rank in its column; a column with rows 2, 5 and 7 moving gives them 0, 1
            // and 2.
            Map<Integer, List<BaseElement>> colMap = new HashMap<Integer, List<BaseElement>>();
            for(BaseElement e: this.movingElements) {
                List<BaseElement> list = colMap.get(e.getColumn());
                if(list == null) {
                    list = new ArrayList<BaseElement>();
                    colMap.put(e.getColumn(), list);
                }
                list.add(e);
            }
            for(List<BaseElement> col: colMap.values()) {
                Collections.sort(col, new Comparator<BaseElement>() {
                    @Override
                    public int compare(BaseElement arg0, BaseElement arg1) {
                        return arg0.getRow() - arg1.getRow();
                    }
                });
            }
            for(Integer column :colMap.keySet()) {
                List<BaseElement> list = colMap.get(column);
                for(int i=0; i<list.size(); i++) {
                    list.get(i).startTrail(i);
                }
            }
        }
        return dropped;
    }

    /**
     * Takes the given seconds from progress and shows the new remaining time on the limit panel;
     * the bonus markers use it at 5 s each.
     */
    private void consumeTime(int seconds) {
        LimitPanel limit = this.callback.getTopPanel().getLimitItem();
        progress.consumeTime(seconds);
        limit.setValue(progress.getLeftTimeSeconds());
    }

    private void markBadElements(List<BaseElement> match) {
        if(match != null) {
            for(BaseElement e: match) {
                if(e != null && e.getType() == ElementType.bad) {
                    skipBadSpawn = true;
                }
            }
        }
    }

    /**
     * Returns settle's result, which is true when nothing fell.
     */
    protected boolean refreshBoard() {
        // Input stays blocked until onFallFinished opens it again.
        inputReady = false;
        return this.settle(null);
    }

    /**
     * Resolves every group in pendingMatches. Input stays blocked until the fall ends, and the
     * combo sound uses the current chain count. The move is charged only after all groups are
     * collected, and only when freeMove is false.
     */
    private void resolvePendingMatches(boolean freeMove) {
        onBoardChange(freeMove);
        inputReady = false;

        playComboSound();

        for(List<BaseElement> match: pendingMatches) {
            resolveMatch(match);
        }

        checkMoveLimit(freeMove);
    }

    private void onBoardChange(boolean freeMove){
        ungrayCells();
    }

    private void ungrayCells() {
        if(helpPanel != null) {
            // The motion image is removed only when something was grayed. The list is always
            // cleared while a help panel exists.
            if(grayedElements.size() > 0) {
                for(BaseElement m: grayedElements) {
                    m.setGray(false);
                }
                helpPanel.removeMotionImage();
            }
            grayedElements.clear();
        }
    }

    /**
     * freeMove covers boosters, cascades and bonus rounds, so only a player swap on a move-limited
     * level uses a move.
     */
    private void checkMoveLimit(boolean freeMove) {
        if(!freeMove && levelData.getPassCondition().getMoveLimitCount() > 0) {
            consumeMove();
        }
    }

    private void onFallFinished() {
        AudioManager.playSound("sound.drop");
        AudioManager.playSound("sound.drop");
        inputReady = true;

        // Any match left after a fall is a cascade. It increments the combo and resolves with
        // freeMove=true, so cascades never cost a move.
        List<List<BaseElement>> groups = matcher.findMatchesAndSpecials(grid);
        if(matcher.isNotEmpty(groups)) {
            pendingMatches = groups;
            comboCount++;
            resolvePendingMatches(true);
        } else {
            // A chain of three or more rounds shows the combo tip before the turn ends. For
            // example, a swap match plays combo 1, two cascades raise the count to 3, and the tip
            // shows 3. Input stays blocked until the tip's callback runs.
            if(comboCount >= 3) {
                inputReady = false;
                builder.showComboTip(comboCount, new Runnable() {
                    @Override
                    public void run() {
                        inputReady = true;
                        comboCount = 1;
                        lastActionTime = System.currentTimeMillis();
                        resolveTurn();
                    }
                });
            } else {
                comboCount = 1;
                lastActionTime = System.currentTimeMillis();
                resolveTurn();
            }
        }
    }

    /**
     * Pops and spins the pack away over 0.8 s, then clears its cell and settles with the pack
     * code. At the same time a random booster icon flies from the pack's centre to that booster's
     * slot in the bar, and the booster is added only when the icon arrives.
     */
    private void collectPack(final BaseElement pack) {
        AudioManager.playSound("sound.create.target");

        Vector2 pos = pack.localToStageCoordinates(new Vector2(pack.getWidth()/2,pack.getHeight()/2));
        inputReady = false;
        pack.addAction(Actions.sequence(Actions.scaleTo(1.6f, 1.6f, 0.3f), Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.5f), Actions.rotateBy(360, 0.5f)), Actions.run(new Runnable() {
            @Override
            public void run() {
                inputReady = true;
                grid[pack.getRow()][pack.getColumn()] = null;
                pack.remove();
                AudioManager.playSound("sound.create.target");
                settle(ElementType.pack.getCode());
            }
        })));

        final BoosterType boosterType = randomBooster();
        final Image boosterIcon = UiFactory.createImage(boosterType.getImage());
        boosterIcon.setSize(60, 60);
        boosterIcon.setOrigin(boosterIcon.getWidth()/2, boosterIcon.getHeight()/2);
        boosterIcon.setPosition(pos.x,pos.y, Align.center);
        getStage().addActor(boosterIcon);

        BoosterBar.BoosterItem boosterItem = this.callback.getBoosterBar().getItem(boosterType);
        // The target is offset by half the icon size because moveTo places the icon by its
        // lower-left corner, so the icon ends centred on the bar item.
        Vector2 targetPos = boosterItem.localToStageCoordinates(new Vector2(boosterItem.getWidth()/2-boosterIcon.getWidth()/2,boosterItem.getHeight()/2-boosterIcon.getHeight()/2));
        float duration = GeometryUtils.getFlyDuration(pos.x, pos.y, targetPos.x, targetPos.y, 400);
        boosterIcon.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(targetPos.x, targetPos.y, duration, Interpolation.exp5), Actions.scaleTo(1.0f, 1.0f, duration)), Actions.run(new Runnable() {
            @Override
            public void run() {
                boosterIcon.remove();
                callback.getBoosterBar().addBooster(boosterType,1);
            }
        })));
    }

    /**
     * Collects one element of a group. A magicType in params upgrades the element to that special
     * and keeps it on the board. Otherwise the element joins destroyingElements, its destroy
     * starts, and any magic it carries fires with the same params. An element already being
     * destroyed is skipped, but the tile under it is still damaged.
     */
    private void collectElement(BaseElement element, Object params) {
        if(!destroyingElements.contains(element)) {
            MagicType newMagic = null;
            if(params != null) {
                newMagic = ((HashMap<String, MagicType>)params).get("magicType");
            }
            if(newMagic != null) {
                Magic magic = MagicFactory.createMagic(newMagic);
                element.setMagic(magic);
                element.showLightFlash();
                if(newMagic == MagicType.same) {
                    AudioManager.playSound("sound.create.super.same");
                } else if(newMagic == MagicType.grid) {
                    AudioManager.playSound("sound.create.super.grid");
                } else {
                    AudioManager.playSound("sound.create.super.element");
                }
            } else {
                destroyingElements.add(element);
                element.destroy(params);

                Magic magic = element.getMagic();
                if(magic != null) {
                    magic.activate(params);
                }


            }
        }

        // Ice, combine, combine2, barrier and static grower elements protect the tile beneath
        // them; every other collected element crushes one level of it.
        if(element.getType() != ElementType.ice
                && element.getType() != ElementType.combine
                && element.getType() != ElementType.combine2
                && element.getType() != ElementType.barrier
                && element.getType() != ElementType.staticGrower) {
            Tile tile = tiles[element.getRow()][element.getColumn()];
            if(tile != null) {
                damageTile(tile);
            }
        }
    }

    /**
     * The level is read before onCrushed, so a tile at level 1 is the one that breaks, and it is
     * then counted and removed from tiles. A tile at level 0 is left alone.
     */
    private void damageTile(Tile tile) {
        int level = tile.getLevel();
        if(level > 0) {
            tile.onCrushed(null);
            if (level == 1) {
                breakTile(tile);
            }
        }
    }

    /**
     * Counts the broken tile against the TILE target when the top panel has one, then empties its
     * cell in tiles whether or not it was counted.
     */
    private void breakTile(Tile tile) {
        Map<String, TopPanel.TargetItem> targetItemMap = this.callback.getTopPanel().getTargetItems();
        if(targetItemMap != null && targetItemMap.size() > 0) {
            TopPanel.TargetItem target = targetItemMap.get("TILE");
            if(target != null) {
                target.decrease(1);
                progress.addCollectElement("TILE", 1);
            }
        }
        tiles[tile.row][tile.column] = null;
    }

    /**
     * True for match-checked types with no magic, or with magic other than frozen, the two binds
     * and bad cover; the reshuffle moves only these elements.
     */
    private boolean isMatchable(BaseElement element) {
        return element.getType().isCheckMatch() && (element.getMagic() == null
                || (MagicType.frozen != element.getMagic().getMagicType()
                && MagicType.movableBind != element.getMagic().getMagicType()
                && MagicType.unmovableBind != element.getMagic().getMagicType()
                && MagicType.badCover != element.getMagic().getMagicType()));
    }

    private void playComboSound() {
        // comboCount itself is capped at 8, so sound keys run from "sound.combo.1" to
        // "sound.combo.8" and the combo tip never shows more than 8.
        if(comboCount > 8) {
            comboCount = 8;
        }
        AudioManager.playSound("sound.combo."+comboCount);
    }

    /**
     * Takes one move from progress and shows the remainder on the limit panel.
     */
    private void consumeMove() {
        LimitPanel limit = this.callback.getTopPanel().getLimitItem();
        progress.consumeMove();
        limit.setValue(progress.getLeftMoveCount());
    }

    /**
     * At most every 4 s while the board waits for input and the level runs, bounces one or two
     * random elements picked by the matcher.
     */
    private void pulseRandomElements() {
        if(this.inputReady && !levelEnded) {
            if(System.currentTimeMillis() - lastIdleTime >= 4000) {
                List<BaseElement> elements = matcher.pickUniqueRandom(grid, MathUtils.random(1, 2));
                for(BaseElement elem: elements) {
                    elem.playBounce();
                }
                lastIdleTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Sets the star count to 3, then lets PassJudge decide. Success and failure end the level
     * through the callback, and failure also stops the level timer. Reward or gift stops the timer
     * and starts bonus time the first time, then spawns bonus markers on each later judgement.
     */
    private void judgeLevel() {
        progress.setStarNum(3);
        JudgeResult result = PassJudge.judgeLevel(passCondition, progress);
        if(result == JudgeResult.success) {
            levelEnded = true;
            callback.onFinish(true, progress);
        } else if(result == JudgeResult.fail) {
            levelEnded = true;
            if(timer != null) {
                timer.stop();
            }
            callback.onOutOfMoves(passCondition, progress);
        } else if(result == JudgeResult.reward || result == JudgeResult.gift) {
            if(timer != null) {
                timer.stop();
            }
            if(!bonusTimeUsed) {
                startBonusTime();
            } else {
                spawnBonusMarkers();
            }
        }
    }

    /**
     * A timed level whose time has run out is judged at once when the board is idle. Otherwise the
     * turn in progress judges it when it resolves.
     */
    public void onTimeUp() {
        if(inputReady && !levelEnded) {
            judgeLevel();
        }
    }

    /**
     * Turns leftover moves or time into line specials. The count is the moves left or, on a timed
     * level, seconds left / 5 + 1, capped at 15; for example 23 s gives 5. Each marker starts 0.2
     * s after the previous one, spends one move or 5 s, and flies a tail to a random plain tile.
     * 0.6 s later that tile gets horizontal or vertical magic in turn. When the count is 0,
     * nothing is scheduled.
     */
    private void spawnBonusMarkers() {
        inputReady = false;
        int count = progress.getLeftMoveCount();
        if(passCondition.getTimeLimitSeconds() > 0) {
            count = progress.getLeftTimeSeconds()/5+1;
        }
        if(count > 0) {
            if(count > 15) {
                count = 15;
            }
            final List<BaseElement> targets = matcher.pickRandomPlainTiles(count);
            final List<List<BaseElement>> matches = new ArrayList<List<BaseElement>>();
            int i = 0;
            for (final BaseElement element : targets) {
                final Image cover = UiFactory.createImage("animations/smallPoint");
                cover.setSize(0, 0);
                final AnimationActor tail = new AnimationActor(new AnimationSpec("bigTail"));
                final Actor limitPanel = this.callback.getTopPanel().getLimitItem();
                Vector2 startPos = limitPanel.localToStageCoordinates(new Vector2(limitPanel.getWidth()/2, 50));
                tail.setPosition(startPos.x, startPos.y);
                final int index = i++;
                cover.addAction(Actions.sequence(Actions.delay(index * 0.2f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if(passCondition.getTimeLimitSeconds() > 0) {
                            consumeTime(5);
                        } else {
                            consumeMove();
                        }
                        AudioManager.playSound("sound.step.to.line");
                        Vector2 pos2 = element.localToStageCoordinates(new Vector2());
                        tail.addAction(Actions.sequence(Actions.moveTo(pos2.x+BaseElement.TILE_HEIGHT/2, pos2.y+BaseElement.TILE_HEIGHT/ 2, 0.6f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                tail.stop();
                                tail.remove();
                            }
                        })));
                    }
                }), Actions.delay(0.6f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        element.showLightFlash();
                        element.setMagic(MagicFactory.createMagic((index % 2 == 0) ? MagicType.horizontal : MagicType.vertical));
                        cover.remove();
                    }
                })));
                List<BaseElement> list = new ArrayList<BaseElement>();
                list.add(element);
                matches.add(list);
                getStage().addActor(tail);
                getStage().addActor(cover);
            }
            // The groups resolve at count x 0.2 + 0.8 s, after the last marker lands at (count -
            // 1) x 0.2 + 0.6 s; for 5 markers that is 1.8 s against 1.4 s. Each target is its own
            // group, merged by mergeOverlappingGroups as with boosters, and the round costs no
            // move.
            this.addAction(Actions.sequence(Actions.delay(count * 0.2f + 0.8f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    pendingMatches = matcher.mergeOverlappingGroups(grid, matches);
                    resolvePendingMatches(true);
                }
            })));
        }
    }

    /**
     * Scans from the top row down and left to right, so it returns the highest goal and, within
     * that row, the leftmost one. Row 0 is the bottom row.
     */
    private BaseElement findGoal() {
        for(int i=rowCount-1; i>=0; i--) {
            for(int j=0; j<columnCount; j++) {
                BaseElement e = grid[i][j];
                if(e != null && e.getType() == ElementType.goal) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Same scan order as findGoal, applied to packs.
     */
    private BaseElement findPack() {
        for(int i=rowCount-1; i>=0; i--) {
            for(int j=0; j<columnCount; j++) {
                BaseElement e = grid[i][j];
                if(e != null && e.getType() == ElementType.pack) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Each of the five outcomes has chance 1/5. Outcome 1 gives add-time on a timed level and
     * add-moves otherwise.
     */
    private BoosterType randomBooster() {
        BoosterType type = null;
        int i = MathUtils.random(1, 5);
        if(i == 1) {
            type = (this.passCondition.getTimeLimitSeconds() > 0) ? BoosterType.addTimes : BoosterType.addMoves;
        } else if(i == 2) {
            type = BoosterType.horizontal;
        } else if(i == 3) {
            type = BoosterType.bomb;
        } else if(i == 4) {
            type = BoosterType.removeOne;
        } else if(i == 5) {
            type = BoosterType.refresh;
        }
        return type;
    }

    /**
     * Builds one random rearrangement on a copy of the grid. Every matchable element and its cell
     * go into two pools, and each element takes a cell drawn at random from the cell pool. The
     * matchable elements are thus permuted among their own cells, and all other cells keep their
     * contents. Returns the new grid and a map from each old cell to its new cell.
     */
    private Object[] shuffleOnce() {
        Object[] result = new Object[2];
        List<GridPoint2> pointPool = new ArrayList<GridPoint2>();
        List<BaseElement> elementPool = new ArrayList<BaseElement>();
        BaseElement[][] nextGrid = copyGrid();
        for(int i=0; i<rowCount; i++) {
            for(int j=0; j<columnCount; j++) {
                BaseElement elem = nextGrid[i][j];
                if(elem != null && isMatchable(elem)) {
                    elementPool.add(elem);
                    pointPool.add(new GridPoint2(elem.getColumn(), elem.getRow()));
                }
            }
        }
        Map<GridPoint2, GridPoint2> change = new HashMap<GridPoint2, GridPoint2>();
        for(BaseElement elem: elementPool) {
            // A drawn cell leaves the pool, so no two elements land on the same cell.
            GridPoint2 p = pointPool.remove(MathUtils.random(0,pointPool.size()-1));
            GridPoint2 pp = new GridPoint2(elem.getColumn(), elem.getRow());
            change.put(pp, new GridPoint2(p));
            elem.setColumn(p.x);
            elem.setRow(p.y);
            nextGrid[p.y][p.x] = elem;
        }
        result[0] = nextGrid;
        result[1] = change;
        return result;
    }

    /**
     * Builds a new rowCount x columnCount array holding each element's copy(), with empty cells
     * left null. Shuffling the copies leaves the live elements untouched until an arrangement is
     * accepted.
     */
    private BaseElement[][] copyGrid() {
        BaseElement[][] newGrid = new BaseElement[rowCount][];
        for(int y=0; y<rowCount; y++) {
            newGrid[y] = new BaseElement[columnCount];
            for(int x=0; x<newGrid[y].length; x++) {
                if(grid[y][x] != null) {
                    newGrid[y][x] = grid[y][x].copy();
                }
            }
        }
        return newGrid;
    }

    public void clearSelection(BaseElement baseElement) {
        // Selection is cleared only when the last swap came from dragging onto a neighbour.
        if(draggedSwap) {
            selectedElement = null;
            targetElement = null;
        }
    }

    /**
     * Level timer. judgeLevel stops it on failure and on reward, and skips it when it is null.
     */
    public Timer timer;

    /**
     * Plays the bonus label intro with input blocked. Afterwards, specials already on the board,
     * as found by findMagicGroups, are resolved first; if there are none, bonus markers are
     * spawned. bonusTimeUsed is set on both paths, so later reward verdicts go straight to
     * markers.
     */
    private void startBonusTime(){
        AudioManager.playSound("sound.bonus.time");
        inputReady = false;
        UiAnimations.playLabelIntro(this, new Runnable() {
            @Override
            public void run() {
                inputReady = true;
                List<List<BaseElement>> matches = matcher.findMagicGroups(grid);
                if(matches != null && matches.size() > 0) {
                    pendingMatches = matches;
                    bonusTimeUsed = true;
                    resolvePendingMatches(true);
                } else {
                    bonusTimeUsed = true;
                    spawnBonusMarkers();
                }
            }
        });
    }

    public void setLevelEnded(boolean levelEnded) {
        this.levelEnded = levelEnded;
    }

    public CurrState getProgress() {
        return progress;
    }

    /**
     * Adds a one-off animation at stage coordinates x, y.
     */
    public void showEffect(String effectName, float x, float y) {
        AnimationActor actor = new AnimationActor(new AnimationSpec(effectName));
        actor.setPosition(x, y);
        getStage().addActor(actor);
    }

    /**
     * Drag path: swaps the selected element with the neighbour it was dragged onto. Does nothing
     * when nothing is selected or the two cells are not adjacent.
     */
    public void swapWithSelected(BaseElement baseElement) {
        if(selectedElement != null && baseElement.isAdjacent(selectedElement)) {
            selectedElement.deselect();
            targetElement = baseElement;
            final BaseElement from = selectedElement;
            final BaseElement to = targetElement;
            selectedElement = null;
            targetElement = null;
            draggedSwap = true;
            swap(from, to, true);
        }
    }

    public void grayCells(List<GridPoint2> disabledCells) {
        // Grayed elements are kept here so that ungrayCells can restore them.
        grayedElements.clear();
        if(disabledCells.size() > 0) {
            for (int i=0; i<disabledCells.size(); i++) {
                GridPoint2 p = disabledCells.get(i);
                // Points hold the column in x and the row in y, matching grid[row][column].
                int x = p.x;
                int y = p.y;
                BaseElement element = grid[y][x];
                if(element != null && element.getType() != ElementType.blank) {
                    grayedElements.add(element);
                    element.setGray(true);
                }
            }
        }
    }

    public void setInputReady(boolean inputReady) {
        this.inputReady = inputReady;
    }

    /**
     * Rearranges the board when no move is left. The shuffle itself runs only when input is ready,
     * but the next turn's bad spread is suppressed either way.
     */
    public void reshuffleIfStuck() {
        skipBadSpawn = true;
        if(inputReady) {
            AudioManager.playSound("sound.nomove");
            Object[] newShuffle = shuffleOnce();
            BaseElement[][] newGrid = (BaseElement[][])newShuffle[0];
            Map<GridPoint2,GridPoint2> change = (Map<GridPoint2,GridPoint2>)newShuffle[1];
            // 重新洗牌，直到有可移动的组合且没有现成的消除. When no arrangement has one within
            // 1000 tries, the board stays as it is.
            int tries = 0;
            while(matcher.isEmpty(matcher.findFirstMatch(newGrid, levelData.getFecensList()))
                    || matcher.isNotEmpty(matcher.findMatchesAndSpecials(newGrid))) {
                if(++tries >= 1000) {
                    return;
                }
                newShuffle = shuffleOnce();
                newGrid = (BaseElement[][]) newShuffle[0];
                change = (Map<GridPoint2, GridPoint2>) newShuffle[1];
            }

            // The accepted change map is replayed on the live elements, with each element at an
            // old cell taking its new cell. The grid writes happen in a second loop so that no
            // element is overwritten before it has been read.
            List<BaseElement> moved = new ArrayList<BaseElement>();
            for(GridPoint2 p: change.keySet()) {
                GridPoint2 v = change.get(p);
                BaseElement elem = this.grid[p.y][p.x];
                elem.setColumn(v.x);
                elem.setRow(v.y);
                moved.add(elem);
            }

            for(BaseElement elem: moved) {
                this.grid[elem.getRow()][elem.getColumn()] = elem;
            }
            // Moved elements go into movingElements so that onElementMoved runs onFallFinished
            // only after the last 0.8 s move has finished.
            movingElements.clear();
            movingElements.addAll(moved);
            inputReady = false;
            for(BaseElement e: moved) {
                e.moveTo(0.8f, false);
            }
        }
    }

    /**
     * Each frame runs the idle bounce, move hint and booster hint checks before the children's
     * actions advance.
     */
    @Override
    public void act(float delta) {
        pulseRandomElements();
        showMoveHint();
        suggestBooster();
        super.act(delta);
    }

    /**
     * Same scheme as addMoves: the panel value grows by seconds and progress copies it.
     */
    public void addSeconds(int seconds) {
        LimitPanel limitItem = this.callback.getTopPanel().getLimitItem();
        limitItem.setValue(limitItem.getValue()+seconds);
        progress.setLeftTimeSeconds(limitItem.getValue());
    }

    /**
     * Opens the tutorial for the current level when one exists and shows its first step;
     * resolveTurn advances the steps after each turn.
     */
    public void showHelp() {
        if(HelpPanel.hasHelp(progress.getLevel())) {
            helpPanel = new HelpPanel(progress.getLevel());
            addActor(helpPanel);
            if(helpPanel.nextStep()) {
                List<GridPoint2> disabledCells = helpPanel.getDisabledCells();
                if(disabledCells != null) {
                    grayCells(disabledCells);
                }
                helpPanel.show();
            }
        }
    }

    /**
     * Same as removeElement with destroyed true: scores the element, clears its cell and counts it
     * off destroyingElements.
     */
    public void destroyElement(BaseElement baseElement) {
        this.removeElement(baseElement, true);
    }

    /**
     * Applies a removed element to the top panel goals and the score. A target counter for its
     * type code drops by one, except for ice with a hit count of 1 or less and static growers with
     * a growth of 2 or less. When such a counter exists, those elements return before bind
     * counting and scoring. An element with no magic whose sub-magic is a movable or unmovable
     * bind also counts toward the MBIND or UBIND goal.
     */
    public synchronized void onElementRemoved(BaseElement baseElement) {
        Map<String, TopPanel.TargetItem> targetItemMap = this.callback.getTopPanel().getTargetItems();
        if(targetItemMap != null && targetItemMap.size() > 0) {
            String code = baseElement.getType().getCode();
            TopPanel.TargetItem itemObj = targetItemMap.get(code);
            if(itemObj != null) {
                if((baseElement instanceof IceBlock && ((IceBlock) baseElement).getHitCount() <= 1)
                        || (baseElement instanceof StaticGrowerBlock && ((StaticGrowerBlock) baseElement).getGrowth() <= 2)) {
                    return;
                }
                itemObj.decrease(1);
                progress.addCollectElement(code, 1);
            }
        }
        TopPanel.TargetItem targetMBIND = this.callback.getTopPanel().getTargetItem("MBIND");
        if(targetMBIND != null && baseElement.getMagic() == null && baseElement.getSubMagic() != null && baseElement.getSubMagic().getMagicType() == MagicType.movableBind) {
            targetMBIND.decrease(1);
            progress.setHasFreeBindingCount(progress.getHasFreeBindingCount()+1);
        }
        TopPanel.TargetItem targetUBIND = this.callback.getTopPanel().getTargetItem("UBIND");
        if(targetUBIND != null && baseElement.getMagic() == null && baseElement.getSubMagic() != null && baseElement.getSubMagic().getMagicType() == MagicType.unmovableBind) {
            targetUBIND.decrease(1);
            progress.setHasFreeVineCount(progress.getHasFreeVineCount()+1);
        }

        progress.addCurrScore(baseElement.getScore());
        this.callback.getTopPanel().checkStars();
    }

    public boolean isInputReady() {
        return inputReady;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * The element chosen by the first tap, or null; the next adjacent tap or drag swaps with it.
     */
    public BaseElement selectedElement;
    public BaseElement targetElement;
    public int getRowCount() {
	return rowCount;
    }

    /**
     * Counts landings down: the last element out of movingElements starts onFallFinished, for
     * settles and reshuffles alike.
     */
    public synchronized void onElementMoved(BaseElement element) {
        movingElements.remove(element);
        if(movingElements.size() == 0) {
            onFallFinished();
        }
    }

    /**
     * Returns, for columns and then rows, the empty lines on the far side minus those on the near
     * side: columnCount - 1 - maxX counts the empty columns right of the content, and minX those
     * left of it. For example, content in columns 1 to 5 of 8 gives 2 - 1 = 1.
     */
    public int[] getEmptyMargins() {
        int margins[] = new int[2];
        int minX = columnCount, maxX = 0, minY = rowCount, maxY = 0;
        for(int y=0; y<rowCount; y++) {
            for(int x=0; x<columnCount; x++) {
                BaseElement elem = grid[y][x];
                if(elem != null && elem.getType() != ElementType.blank) {
                    if(x < minX) {
                        minX = x;
                    } else if(x > maxX) {
                        maxX = x;
                    }
                    if(y < minY) {
                        minY = y;
                    } else if(y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        margins[0] = columnCount-1-maxX-minX;
        margins[1] = rowCount-1-maxY-minY;
        return margins;
    }

    /**
     * Box2dHelper.update runs once per draw, before the board and its children draw.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Box2dHelper.update();
        super.draw(batch, parentAlpha);
    }

    public void onElementExited(BaseElement baseElement) {

    }
}
