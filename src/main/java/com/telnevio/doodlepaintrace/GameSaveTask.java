package com.telnevio.doodlepaintrace;

/**
 * Every second, sends codeAck_posX_posY_speed for the player car to each peer. It polls every 1 ms
 * and ends when destroyed is set. network must be non-null.
 */
class GameSaveTask implements Runnable {

    private final GameView game;

    GameSaveTask(GameView game) {
        this.game = game;
    }

    @Override
    public void run() {
        long lastSave = 0;
        while (!game.destroyed){
            if(lastSave+1000 < System.currentTimeMillis()){
                int nPeers = game.network.peers.size();
                for(int i = 0;i < nPeers; i++){
                    String packageString=""+ game.network.codeAck+"_"+ game.carController.posX+"_"+ game.carController.posY+"_"+ game.speed;
                    game.network.sendTo(packageString, game.network.peers.get(i));
                }
                lastSave = System.currentTimeMillis();
            }

            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
