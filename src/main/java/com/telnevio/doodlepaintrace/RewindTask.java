package com.telnevio.doodlepaintrace;

/**
 * While sound is on, checks every 10 ms and loops the level track. Below the limit and not
 * accelerating, it seeks back to 75 after 900. While braking, back to 75 after 100. Near the
 * limit, back to 5000 after 7000.
 */
class RewindTask implements Runnable {

    private final GameView game;

    RewindTask(GameView game) {
        this.game = game;
    }

    @Override
    public void run() {
        while (!game.destroyed) {

            if ((!game.carController.isAccelerating()) && (game.speed < game.speedLimit) && (game.silent == false) && game.levelSound.getPosition() >= 900) {
                System.out.println("rewind(80)");
                game.levelSound.seekTo(75); //rewind
            }
            if ((game.silent == false && (game.carController.isBraking()) && (game.levelSound.getPosition()) >= 100)) {
                game.levelSound.seekTo(75); //rewind
            }
            if ((game.speed >= game.speedLimit -1) && (game.silent == false) && (game.levelSound.getPosition() >= 7000)) {
                System.out.println("rewind(5000)");
                game.levelSound.seekTo(5000);
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
